/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.telmelix.nexchar.app.activities;

public abstract class BaseActivity2{
}

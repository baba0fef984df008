/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.telmelix.nexchar.models.viewmodels;

public class PrivilegeData {
}

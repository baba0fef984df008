package com.telmelix.nexchar.app.activities;

/**
 * Opened when the subscription has run out: the subscription screen, which then shows the plan and
 * that it has expired.
 */
public class SubscriptionExpiredActivity extends MySubscriptionActivity {
}

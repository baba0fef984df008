// Stand-in for the shop's server: the endpoints of settings, notifications, reminders, support and the subscription (issue 16),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ShopServer s) {
    }
}

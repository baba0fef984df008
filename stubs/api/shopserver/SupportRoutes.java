// Stand-in for the shop's server: the endpoints of support tickets and their conversation (issue 16),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class SupportRoutes {

    private SupportRoutes() {
    }

    static void register(ShopServer s) {
    }
}

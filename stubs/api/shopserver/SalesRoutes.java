// Stand-in for the shop's server: the endpoints of selling, sales records and their payments, returns and edits (issues 7, 8),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class SalesRoutes {

    private SalesRoutes() {
    }

    static void register(ShopServer s) {
    }
}

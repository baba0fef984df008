// Stand-in for the shop's server: the endpoints of sales records: lists, search, details, payments, returns, edits, delete (issue 8),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class SalesRoutes {

    private SalesRoutes() {
    }

    static void register(ShopServer s) {
    }
}

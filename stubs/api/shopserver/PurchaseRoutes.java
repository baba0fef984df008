// Stand-in for the shop's server: the endpoints of purchases and suppliers (issue 10),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class PurchaseRoutes {

    private PurchaseRoutes() {
    }

    static void register(ShopServer s) {
    }
}

// Stand-in for the shop's server: the endpoints of online and manual orders (issue 11),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(ShopServer s) {
    }
}

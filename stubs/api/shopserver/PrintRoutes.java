// Stand-in for the shop's server: the endpoints of receipt settings and printing (issue 9),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class PrintRoutes {

    private PrintRoutes() {
    }

    static void register(ShopServer s) {
    }
}

// Stand-in for the shop's server: the endpoints of shifts, expenses, other income, banking and staff (issue 15),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class CashRoutes {

    private CashRoutes() {
    }

    static void register(ShopServer s) {
    }
}

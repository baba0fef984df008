// Stand-in for the shop's server: the endpoints of customers, their reports and wallet, feedback and SMS campaigns (issue 13),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(ShopServer s) {
    }
}

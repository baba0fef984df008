// Stand-in for the shop's server: the endpoints of customers' wallet history, receivables reports and SMS campaigns (issues 13, 14),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class CustomerLedgerRoutes {

    private CustomerLedgerRoutes() {
    }

    static void register(ShopServer s) {
    }
}

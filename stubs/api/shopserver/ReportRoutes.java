// Stand-in for the shop's server: the endpoints of reports (issue 14),
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(ShopServer s) {
    }
}

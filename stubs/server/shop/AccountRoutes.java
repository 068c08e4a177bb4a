package shop;

/** The shop backend stand-in's Account addresses. */
public class AccountRoutes {

    void register(ShopServer server) {
    }
}

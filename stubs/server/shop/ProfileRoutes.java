package shop;

/** The shop backend stand-in's Profile addresses. */
public class ProfileRoutes {

    void register(ShopServer server) {
    }
}

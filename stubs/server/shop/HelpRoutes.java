package shop;

/** The shop backend stand-in's Help addresses. */
public class HelpRoutes {

    void register(ShopServer server) {
    }
}

/* Part of the backend replacement (stubs/server): the endpoints of issue K. */
package server;

class OrderApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

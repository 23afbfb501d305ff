/* Part of the backend replacement (stubs/server): the endpoints of issue F. */
package server;

class HomeApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

/* Part of the backend replacement (stubs/server): the endpoints of issue J. */
package server;

class MallApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

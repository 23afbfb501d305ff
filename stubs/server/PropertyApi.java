/* Part of the backend replacement (stubs/server): the endpoints of issue H. */
package server;

class PropertyApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

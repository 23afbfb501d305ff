/* Part of the backend replacement (stubs/server): the endpoints of issue G. */
package server;

class LifeApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

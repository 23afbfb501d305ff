/* Part of the backend replacement (stubs/server): the endpoints of issue I. */
package server;

class GovApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

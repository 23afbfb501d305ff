/* Part of the backend replacement (stubs/server): the endpoints of issue L. */
package server;

class CenterApi {
	static void register(Server s) {
		Store db = s.store;
	}
}

// Stand-in of the app's server (not the real one): what answers one UserService method.
package mideto.stub;

public interface Handler {
    /**
     * Returns the answer: an object of the method's Call<X> type, a Gson JsonElement or a Map
     * (turned into X), or a String for a Call<ResponseBody>. Throws Failure for an error answer.
     */
    Object handle(Request request) throws Exception;
}

package by.soldalio.evrodor.service.net;

/**
 * Callback для обработки ответа от сервера
 * @param <R> Тип ответа (вернется в onSuccess)
 */
public interface Handler<R> {
    /**
     * R is the response type. Failures arrive as an Exception instead of a result.
     */
    void onSuccess(R result);
    void onFailure(Exception exception);
}

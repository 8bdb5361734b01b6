package by.soldalio.evrodor.service.net;

import android.content.Context;
import android.os.AsyncTask;

import by.soldalio.evrodor.billing.UserWallet;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;
import by.soldalio.evrodor.service.net.model.search.SearchSplitList;
import by.soldalio.evrodor.service.net.model.user.UserInfo;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.PurchasesList;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.model.video.list.VideoPersonalInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.ApplyPromocodeQuery;
import by.soldalio.evrodor.service.net.query.impl.AvatarUpdateQuery;
import by.soldalio.evrodor.service.net.query.impl.ChildsListQuery;
import by.soldalio.evrodor.service.net.query.impl.CommentsListQuery;
import by.soldalio.evrodor.service.net.query.impl.CommitReceiptQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesAddQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesRemQuery;
import by.soldalio.evrodor.service.net.query.impl.MovieInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.service.net.query.impl.MoviePersonalInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.NewPasswordQuery;
import by.soldalio.evrodor.service.net.query.impl.PayListQuery;
import by.soldalio.evrodor.service.net.query.impl.PaymentStartQuery;
import by.soldalio.evrodor.service.net.query.impl.PersonalHistoryQuery;
import by.soldalio.evrodor.service.net.query.impl.PurchasesListQuery;
import by.soldalio.evrodor.service.net.query.impl.SearchSplitVideoQuery;
import by.soldalio.evrodor.service.net.query.impl.SeasonsListQuery;
import by.soldalio.evrodor.service.net.query.impl.SetRateQuery;
import by.soldalio.evrodor.service.net.query.impl.SimilarMovieListQuery;
import by.soldalio.evrodor.service.net.query.impl.UpdatePasswordQuery;
import by.soldalio.evrodor.service.net.query.impl.UserAuthorizationQuery;
import by.soldalio.evrodor.service.net.query.impl.UserAuthorizationSocialQuery;
import by.soldalio.evrodor.service.net.query.impl.UserDeAuthorizationQuery;
import by.soldalio.evrodor.service.net.query.impl.UserInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.UserLogoutQuery;
import by.soldalio.evrodor.service.net.query.impl.UserNewPasswordQuery;
import by.soldalio.evrodor.service.net.query.impl.UserQuery;
import by.soldalio.evrodor.service.net.query.impl.UserRegisterQuery;
import by.soldalio.evrodor.service.net.query.impl.UserUpdateQuery;
import by.soldalio.evrodor.service.net.query.impl.UserWalletStatusQuery;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Синглтон-класс для управления запросами к серверу. Оборачивает хендлеры запросов
 * хендлером-оберткой, который убирает запрос из очереди владельца после ответа
 */
public final class QueryService {


    /**
     * Volatile, so a thread that sees mInstance as non-null in getInstance() also sees a fully
     * constructed object.
     */
    private static volatile QueryService mInstance;

    /**
     * Внутренняя очередь запросов
     */
    private static Map<Object, List<ServerQuery>> mQueryMap = new HashMap<>();

    /**
     * Останавливает все запросы для владельца
     * @param target владелец очереди
     */
    public static synchronized void cancelTasks(Object target) {
        // Cancels every query registered under target and drops the whole entry. Later wrapper
        // callbacks for those queries then find no key and remove nothing. An unknown target is a
        // no-op.
        if (mQueryMap.containsKey(target)) {
            for (ServerQuery sq : mQueryMap.get(target)) {
                sq.cancelTask();
            }
            mQueryMap.remove(target);
        }
    }

    /**
     * Удаляет запрос из очереди
     * @param task запрос
     * @param target владелец очереди
     */
    public synchronized void removeTaskFromQuery(ServerQuery task, Object target) {
        // The key is removed as soon as its last query goes. For example, an owner with two
        // queries keeps its entry after the first reply and loses it after the second.
        if (mQueryMap.containsKey(target)) {
            mQueryMap.get(target).remove(task);
            if (mQueryMap.get(target).isEmpty()) {
                mQueryMap.remove(target);
            }
        }
    }

    /**
     * Добавляет запрос в очередь
     * @param target владелец очереди
     * @param sq запрос
     */
    public synchronized void pushQueue(Object target, ServerQuery sq) {
        // A key is present only while its list holds at least one query. The list is created here
        // with its first query, and removeTaskFromQuery drops the key once the list empties. Keys
        // are compared with the owner's equals/hashCode.
        if (mQueryMap.containsKey(target))
        {
            mQueryMap.get(target).add(sq);
        }
        else
        {
            List<ServerQuery> queue = new LinkedList<>();
            queue.add(sq);
            mQueryMap.put(target, queue);
        }
    }

    /**
     * Public, but the query map is static, so instances created here share registrations with
     * getInstance().
     */
    public QueryService() { }

    public void queryMovieInfo(Context context, Object target, MovieInfoQuery.Args args) { //Получение полной информации о клипе по его идентификатору.
        MovieInfoQuery query = new MovieInfoQuery(context, args);
        // The caller's handler is replaced in args before the query starts, so its callbacks pass
        // through the wrapper that unregisters the query.
        HandlerWrapper<MovieInfo> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        // With fewer than 16 tasks waiting in the shared pool's queue, the query runs in parallel.
        // Otherwise it is put on the serial executor. The cast assumes
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().size() < 16) {
            // Нет перегруза по запросам
            query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            //Есть перегруз
            query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        // Registers the query under target so that cancelTasks(target) can cancel it.
        pushQueue(target, query);
    }

    public void queryMoviePersonalInfo(Context context, Object target, MoviePersonalInfoQuery.Args args) {
        MoviePersonalInfoQuery query = new MoviePersonalInfoQuery(context, args);
        HandlerWrapper<VideoPersonalInfo> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        // SERIAL_EXECUTOR runs one task at a time, process-wide, after any serial tasks queued
        // earlier. THREAD_POOL_EXECUTOR runs tasks in parallel.
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryUserInfo(Context context, Object target, UserInfoQuery.Args args) {
        UserInfoQuery query = new UserInfoQuery(context, args);
        HandlerWrapper<UserInfo> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(target, query);
    }


    public void queryWalletStatus(Context context, Object target, UserWalletStatusQuery.Args args) {
        UserWalletStatusQuery query = new UserWalletStatusQuery(context, args);
        HandlerWrapper<UserWallet> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }


    public void queryCommitReceipt(Context context, Object target, CommitReceiptQuery.Args args) {
        CommitReceiptQuery query = new CommitReceiptQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryPaymentStart(Context context, Object target, PaymentStartQuery.Args args) {
        PaymentStartQuery query = new PaymentStartQuery(context, args);
        HandlerWrapper<String> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }


    public void queryMovieList(Context context, Object target, MovieListQuery.Args args) {
        MovieListQuery query = new MovieListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryFavoritesList(Context context, Object target, FavoritesListQuery.Args args) {
        FavoritesListQuery query = new FavoritesListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryPurchasesList(Context context, Object target, PurchasesListQuery.Args args) {
        PurchasesListQuery query = new PurchasesListQuery(context, args);
        HandlerWrapper<PurchasesList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryPaidList(Context context, Object target, FavoritesListQuery.Args args) {
        PayListQuery query = new PayListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(target, query);
    }


    public void querySimilarMovieList(Context context, Object target, SimilarMovieListQuery.Args args) {
        SimilarMovieListQuery query = new SimilarMovieListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void queryChildsMovieList(Context context, Object target, ChildsListQuery.Args args) {
        ChildsListQuery query = new ChildsListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }

    public void querySeasonsMovieList(Context context, Object target, SeasonsListQuery.Args args) {
        SeasonsListQuery query = new SeasonsListQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.handler, query, target);
        args.handler = handlerWrapper;
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        pushQueue(target, query);
    }


    /**
     * Регистрация пользователя
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void registerUser(Context context, Object owner, UserQuery.Args args) {
        UserRegisterQuery registerQuery = new UserRegisterQuery(context, args);
        baseUserPost(registerQuery, owner, args);
    }

    /**
     * Авторизация пользователя
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void authorizationUser(Context context, Object owner, UserQuery.Args args) {
        UserAuthorizationQuery authorizationQuery = new UserAuthorizationQuery(context, args);
        baseUserPost(authorizationQuery, owner, args);
    }

    /**
     * Авторизация пользователя с помощью соцсетей
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void authorizationUserSocial(Context context, Object owner, UserAuthorizationSocialQuery.Args args, int socialType) {
        UserAuthorizationSocialQuery authorizationQuery = new UserAuthorizationSocialQuery(context, args, socialType);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), authorizationQuery, owner);
        args.setHandler(handlerWrapper);
        authorizationQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(owner, authorizationQuery);
    }

    /**
     * Деавторизация пользователя
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void deAuthorizationUser(Context context, Object owner, UserLogoutQuery.Args args) {
        UserLogoutQuery deAuthorizationQuery = new UserDeAuthorizationQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), deAuthorizationQuery, owner);
        args.setHandler(handlerWrapper);
        deAuthorizationQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(owner, deAuthorizationQuery);
    }

    /**
     * Запрос на смену пароля пользователя
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void newUserPassword(Context context, Object owner, NewPasswordQuery.Args args) {
        NewPasswordQuery newPasswordQuery = new UserNewPasswordQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), newPasswordQuery, owner);
        args.setHandler(handlerWrapper);
        newPasswordQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(owner, newPasswordQuery);
    }

    /**
     * Общий запуск пользовательского запроса с оберткой хендлера и добавлением в очередь
     *
     * @param query запрос
     * @param owner владелец запроса
     * @param args  набор аргументов
     */
    private final void baseUserPost(UserQuery query, Object owner, UserQuery.Args args) {
        // Shared by registerUser and authorizationUser. It wraps the handler, starts the query on
        // the pool and registers it under owner.
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, owner);
        args.setHandler(handlerWrapper);
        query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pushQueue(owner, query);
    }

    private void onResponse() {
        proceedNextQuery();
    }

    private void onError(ServerQuery.Error error) {

    }

    private void proceedNextQuery() {

    }

    /**
     * Внутренний враппер-хендлер для обработки ответа
     *
     * @param <TResult>
     */
    private final class HandlerWrapper<TResult> extends ServerQuery.Handler<TResult> {
        private final QueryService mOwner;
        /**
         * Called without a null check and before the removal. A null caller handler throws and
         * leaves the query registered.
         */
        private final ServerQuery.Handler<TResult> mWrapped;
        private final ServerQuery mQuery;
        private final Object mQueryOwner;

        /**
         * Конструктор враппера
         *
         * @param owner      Владелец очереди запросов
         * @param wrapped    Оригинальный хендлер для оборачивания
         * @param query      Текущий запрос
         * @param queryOwner Владелец запроса
         */
        public HandlerWrapper(QueryService owner, ServerQuery.Handler<TResult> wrapped, ServerQuery query, Object queryOwner) {
            this.mOwner = owner;
            this.mWrapped = wrapped;
            this.mQuery = query;
            this.mQueryOwner = queryOwner;
        }

        @Override
        public void onResponse(TResult result) {
            // Order matters. The service hook runs first, then the caller's handler, then the
            // removal. During the caller's handler the query is still registered, so
            // cancelTasks(owner) called from there also cancels this query and removes the entry,
            // and the removal that follows does nothing.
            mOwner.onResponse();
            mWrapped.onResponse(result);
            removeTaskFromQuery(mQuery, mQueryOwner);
        }

        @Override
        public void onError(ServerQuery.Error error) {
            // Errors follow the same order as responses, so the query is unregistered after either
            // outcome.
            mOwner.onError(error);
            mWrapped.onError(error);
            removeTaskFromQuery(mQuery, mQueryOwner);
        }
    }





    /**
     * Обновление информации о пользователе на сервере (смена имени,фамилии и пр.)
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void userUpdatePost(Context context, Object owner, UserUpdateQuery.Args args) {
        // This query is never passed to pushQueue, so cancelTasks(owner) does not reach it and the
        // wrapper's removal finds nothing. The same holds for the password, avatar, promocode and
        // favorites posts.
        UserUpdateQuery updateQuery = new UserUpdateQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.handler, updateQuery, owner);
        args.handler = handlerWrapper;
        updateQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Обновление пароля пользователя
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void updatePasswordPost(Context context, Object owner, UpdatePasswordQuery.Args args) {
        UpdatePasswordQuery passwordQuery = new UpdatePasswordQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.handler, passwordQuery, owner);
        args.handler = handlerWrapper;
        passwordQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Обновление аватара
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void updateAvatarPost(Context context, Object owner, AvatarUpdateQuery.Args args) {
        AvatarUpdateQuery avatarQuery = new AvatarUpdateQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), avatarQuery, owner);
        args.setHandler(handlerWrapper);
        avatarQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ввод промокода
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void enterPromocodePost(Context context, Object owner, ApplyPromocodeQuery.Args args) {
        ApplyPromocodeQuery promocodeQuery = new ApplyPromocodeQuery(context, args);
        HandlerWrapper<String> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), promocodeQuery, owner);
        args.setHandler(handlerWrapper);
        promocodeQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Поиск видео
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void searchVideo(Context context, Object owner, SearchSplitVideoQuery.Args args) {
        SearchSplitVideoQuery searchVideoQuery = new SearchSplitVideoQuery(context, args);
        HandlerWrapper<SearchSplitList> responseHandler = new HandlerWrapper<>(this,
                args.getHandler(), searchVideoQuery, owner);
        args.setHandler(responseHandler);
        // Registered before the query starts, so the entry already exists when the wrapper removes
        // it.
        pushQueue(owner, searchVideoQuery);
        searchVideoQuery.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Добавление видео в избранное
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void favoritesAdd(Context context, Object owner, FavoritesAddQuery.Args args) {
        FavoritesAddQuery favoritesAddQuery = new FavoritesAddQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.handler, favoritesAddQuery, owner);
        args.handler = handlerWrapper;
        favoritesAddQuery.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Удаление видео из избранного
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса
     * @param args    набор аргументов
     */
    public final void favoritesRem(Context context, Object owner, FavoritesRemQuery.Args args) {
        FavoritesRemQuery favoritesRemQuery = new FavoritesRemQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.handler, favoritesRemQuery, owner);
        args.handler = handlerWrapper;
        favoritesRemQuery.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Установка рейтинга
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void setRating(Context context, Object owner, SetRateQuery.Args args) {
        SetRateQuery setRateQuery = new SetRateQuery(context, args);
        HandlerWrapper<Void> handlerWrapper = new HandlerWrapper<>(this, args.handler, setRateQuery, owner);
        args.handler = handlerWrapper;
        pushQueue(owner, setRateQuery);
        setRateQuery.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Получение всех комментариев видео
     *
     * @param context инстанс контекста приложения
     * @param owner   владелец запроса. используется для группировки запросов и последующей отмены
     * @param args    набор аргументов
     */
    public final void getComments(Context context, Object owner, CommentsListQuery.Args args) {
        CommentsListQuery query = new CommentsListQuery(context, args);
        HandlerWrapper<CommentsResult> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, owner);
        args.setHandler(handlerWrapper);
        pushQueue(owner, query);
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void queryHistory(Context context, Object target, PersonalHistoryQuery.Args args) {
        PersonalHistoryQuery query = new PersonalHistoryQuery(context, args);
        HandlerWrapper<VideoList> handlerWrapper = new HandlerWrapper<>(this, args.getHandler(), query, target);
        args.setHandler(handlerWrapper);
        pushQueue(target, query);
        query.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Получить инстанс QueryService
     *
     * @return QueryService
     */
    public static QueryService getInstance() {
        // Double-checked creation. Only the first caller that finds mInstance null inside the lock
        // creates it.
        if (mInstance == null) {
            synchronized (QueryService.class) {
                if (mInstance == null) {
                    mInstance = new QueryService();
                }
            }
        }
        return mInstance;
    }

}

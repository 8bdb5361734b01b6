/*
 * Connects to one cast device found by the multiscreen SDK, starts the receiver app on it, and
 * exchanges JSON messages with that app under the "command" event tag. If the first connect fails,
 * it installs the app once and repeats the connect; the outcome reaches the inherited listener as
 * connect success or failure. Each playback method builds a Command with a fresh request id and
 * records its type in commands. It then serializes the Command on a thread pool and publishes it
 * on the main thread. Replies are parsed in the background, matched back to their command type by
 * request id, and a LOAD reply supplies the mediaSessionId used by later commands.
 */
package com.evrodor.android.tzplayer.casting.impl;

import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Channel;
import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Message;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Service;
import com.evrodor.android.tzplayer.casting.model.Device;
import com.evrodor.android.tzplayer.casting.model.cast.Credentials;
import com.evrodor.android.tzplayer.casting.model.cast.MediaInformation;
import com.evrodor.android.tzplayer.casting.model.cast.Volume;
import com.evrodor.android.tzplayer.casting.model.cast.cmd.Command;
import com.evrodor.android.tzplayer.casting.model.cast.cmd.CommandType;
import com.evrodor.android.tzplayer.casting.model.cast.rsp.Response;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Реализация устройства для трансляции на одноименной SDK
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SMDevice extends Device {
    /**
     * Ссылка на сервис
     */
    Service service;
    /**
     * Ссылка на приложение, которое будет запускаться на устройстве трансляции
     */
    Application application;
    /**
     * Ссылка на сессиюю трансляции
     */
    Long mediaSessionId;
    /**
     * Типы команд по ID запроса
     */
    Map<Long, CommandType> commands = Collections.synchronizedMap(new HashMap<Long, CommandType>());
    /**
     * Номер следующей команды
     */
    Long nextRequestId = 1L;
    /**
     * Установка уже выполнялась в текущей попытке подключения
     */
    private transient boolean installTried;
    /**
     * Тег событий канала
     */
    private String eventTag = "command";
    /**
     * ответ от приложения
     */
    private Channel.OnMessageListener onDeviceMessageListener = new Channel.OnMessageListener() {

        @Override
        public void onMessage(Message message) {
            // Logs the raw message before parsing, so a reply that later fails as JSON can still
            // be seen in the log.
            Log.d("MULTISCREEN", "Received message:" + message.toString());
            // Parsing runs on the shared pool, so replies can be parsed concurrently and their
            // order is not kept; the listener is then called from onPostExecute on the main
            // thread.
            new SMDevice.MessageReceiveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
        }
    };
    /**
     * Слушатель конекта
     */
    private Channel.OnConnectListener onConnectListener = new Channel.OnConnectListener() {

        @Override
        public void onConnect(Client client) {
            Log.d("MULTISCREEN", "Connect success!");
        }
    };
    /**
     * Слушатель рэди
     */
    private Channel.OnReadyListener onReadyListener = new Channel.OnReadyListener() {
        @Override
        public void onReady() {
            Log.d("MULTISCREEN", "Ready success!");
            // The ready callback can arrive while the application is not connected; in that case
            // no message listener is added and no success is reported.
            if (application != null && application.isConnected()) {
                // Replies are only received after this registration, so commands published before
                // it get no answer through this device.
                application.addOnMessageListener(eventTag, onDeviceMessageListener);
                if (listener != null) {
                    // Success is reported here for a fresh connection, but directly in connect()
                    // when the application was already connected.
                    listener.onDeviceConnectSuccess(SMDevice.this);
                }
            }
        }
    };
    /**
     * Слышатель дисконекта
     */
    private Channel.OnDisconnectListener onDisconnectListener = new Channel.OnDisconnectListener() {
        @Override
        public void onDisconnect(Client client) {
            Log.d("MULTISCREEN", "Disconnect occurred!");
            if (listener != null) {
                listener.onDeviceDisconnect(SMDevice.this);
            }
        }
    };
    /**
     * Сериализатор команд
     */
    private static ObjectMapper commandMapper;
    /**
     * Разборщик ответов от приложения
     */
    private static ObjectMapper messageMapper;

    /**
     * Создать устройство для сервиса
     *
     * @param service
     */
    public SMDevice(Service service) {
        // The id and name come from the service, so a null service throws NullPointerException
        // here, before the null checks in the other methods can apply.
        super(service.getId(), service.getName());
        this.service = service;
    }

    /**
     * Коннект к приложению
     */
    @Override
    public void connect() {
        if (service != null) {
            // A new Application is created on each call, including the repeat after install, and
            // replaces the previous one; the three channel listeners below are attached to this
            // new instance.
            application = service.createApplication("YOUR_APP_ID", "ru.evrodor.multiscreen");
            Log.d("MULTISCREEN","Connect called!");
            application.setOnConnectListener(onConnectListener);
            application.setOnReadyListener(onReadyListener);
            application.setOnDisconnectListener(onDisconnectListener);
            // A fresh Application is normally not connected, so the callback path with its install
            // retry is the usual one.
            if (!application.isConnected()) {
                application.connect(new Result<Client>() {
                    @Override
                    public void onSuccess(Client client) {
                        Log.d("MULTISCREEN","Connect via callback success!");
                        // Clearing the flag means a later failed connect takes the install path
                        // again instead of being reported at once.
                        installTried = false;
                    }

                    @Override
                    public void onError(com.samsung.multiscreen.Error error) {
                        Log.d("MULTISCREEN","Connect failure!");
                        // When the first connect fails, the app is installed on the device and
                        // connect() is called again. A failed install, or a failure after the
                        // install, is reported to the listener as a connect failure.
                        if (installTried) {
                            installTried = false;
                            if (listener != null) {
                                listener.onDeviceConnectFailure(SMDevice.this);
                            }
                        } else if (application != null && !application.isConnected()) {
                            Log.d("MULTISCREEN","Install called!");
                            // Install failure is reported directly, and installTried stays false.
                            application.install(new Result<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Log.d("MULTISCREEN","Install success!");
                                    // This repeats the whole connect sequence with a fresh
                                    // Application. If it fails again, the failure is
                                    // reported.
                                    installTried = true;
                                    connect();
                                }

                                @Override
                                public void onError(com.samsung.multiscreen.Error error) {
                                    Log.d("MULTISCREEN","Install failure!");
                                    if (listener != null) {
                                        listener.onDeviceConnectFailure(SMDevice.this);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // An already connected application will not fire onReady again, so the message
                // listener and success report happen here instead.
                application.addOnMessageListener(eventTag, onDeviceMessageListener);
                if (listener != null) {
                    listener.onDeviceConnectSuccess(SMDevice.this);
                }
            }
            // The inherited vol field is reset to -1 on every connect call made with a non-null
            // service, including the repeat after install.
            vol = -1;
        }
    }

    /**
     * Загрузить URL для просмотра на устройстве
     *
     * @param mediaInformation
     * @param currentTime
     * @param credentials
     */
    @Override
    public void load(MediaInformation mediaInformation, Double currentTime, Credentials credentials) {
        Command cmd = new Command();
        cmd.setCommand(CommandType.LOAD);
        // The counter starts at 1 and is pre-incremented, so the first command sent gets id 2, the
        // next 3, and so on for the life of this device.
        cmd.setRequestId(++nextRequestId);
        cmd.setMedia(mediaInformation);
        cmd.setCurrentTime(currentTime);
        cmd.setCredentials(credentials);
        // The type is stored by request id because the reply carries only the id;
        // MessageReceiveTask removes the entry when the reply arrives.
        commands.put(cmd.getRequestId(), CommandType.LOAD);
        // Serialization happens in the background; whether the command is actually published is
        // decided later in onPostExecute.
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Пропусить рекламу для просмотра на устройстве
     */
    @Override
    public void skipAd() {
        Command cmd = new Command();
        cmd.setCommand(CommandType.SKIP_AD);
        cmd.setRequestId(++nextRequestId);
        // mediaSessionId is null until a successful LOAD reply sets it, and again after
        // disconnect(), so commands sent then carry a null session id.
        cmd.setMediaSessionId(mediaSessionId);
        commands.put(cmd.getRequestId(), CommandType.SKIP_AD);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Воспроизвести для просмотра на устройстве
     */
    @Override
    public void play() {
        Command cmd = new Command();
        cmd.setCommand(CommandType.PLAY);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        commands.put(cmd.getRequestId(), CommandType.PLAY);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Приостановить просмотр на устройстве
     */
    @Override
    public void pause() {
        Command cmd = new Command();
        cmd.setCommand(CommandType.PAUSE);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        commands.put(cmd.getRequestId(), CommandType.PAUSE);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Закончить для просмотра на устройстве
     */
    @Override
    public void stop() {
        Command cmd = new Command();
        cmd.setCommand(CommandType.STOP);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        commands.put(cmd.getRequestId(), CommandType.STOP);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Перемотать просмотр на устройстве
     *
     * @param currentTime
     */
    @Override
    public void seek(Double currentTime) {
        Command cmd = new Command();
        cmd.setCommand(CommandType.SEEK);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        // currentTime is sent as given, with no range check against the media length.
        cmd.setCurrentTime(currentTime);
        commands.put(cmd.getRequestId(), CommandType.SEEK);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Установить звук на устройстве
     *
     * @param volume
     */
    @Override
    public void setVolume(Volume volume) {
        Command cmd = new Command();
        cmd.setCommand(CommandType.VOLUME);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        cmd.setVolume(volume);
        commands.put(cmd.getRequestId(), CommandType.VOLUME);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Получить статус
     */
    @Override
    public void getStatus() {
        Command cmd = new Command();
        cmd.setCommand(CommandType.GET_STATUS);
        cmd.setRequestId(++nextRequestId);
        cmd.setMediaSessionId(mediaSessionId);
        commands.put(cmd.getRequestId(), CommandType.GET_STATUS);
        new SMDevice.CommandExecuteTask(cmd).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Дисконект
     */
    @Override
    public void disconnect() {
        if (service != null && application != null) {
            Log.d("MULTISCREEN","Disconnect called!");
            // The disconnect result is only logged; the listener learns of the disconnect through
            // onDisconnectListener instead.
            application.disconnect(false, new Result<Client>() {
                @Override
                public void onSuccess(Client client) {
                    Log.d("MULTISCREEN","Disconnect success!");
                }

                @Override
                public void onError(com.samsung.multiscreen.Error error) {
                    Log.d("MULTISCREEN","Disconnect error!");
                }
            });
            // Cleared at once, without waiting for the disconnect callback, so a session id is
            // never carried over into a later connection.
            mediaSessionId = null;
        }
    }

    /**
     * Проверка соединения
     */
    @Override
    public boolean isConnected() {
        // True only after connect() has created the application and the SDK reports it connected.
        return service != null && application != null && application.isConnected();
    }

    /**
     * Таск для ответа приложения
     */
    private class MessageReceiveTask extends AsyncTask<Message, Void, Response> {

        @Override
        protected Response doInBackground(Message... params) {
            // Created on the first reply and kept in a static field, so every SMDevice instance
            // shares one parser.
            if (messageMapper == null) {
                messageMapper = new ObjectMapper(new JsonFactory());
            }
            Response response = null;
            try {
                // The message data is turned into a string and read as JSON into a Response; a
                // parse error becomes the IOException handled below.
                response = messageMapper.readValue(params[0].getData().toString(), Response.class);
                // The type is null for a requestId that was never issued by this device or was
                // already answered.
                response.setRequestType(commands.remove(response.getRequestId()));
                // Only a successful LOAD reply with at least one status entry updates the session;
                // for example, status[0].mediaSessionId = 7 makes later PLAY and SEEK commands
                // carry 7.
                if (response.getRequestType() == CommandType.LOAD && response.getError() == null
                        && response.getStatus() != null && response.getStatus().length > 0) {
                    mediaSessionId = response.getStatus()[0].getMediaSessionId();
                }
            } catch (IOException e) {
                // неразобранный ответ сообщается слушателю как ошибка JSON
                response = null;
            }
            // A null result means parsing failed, which onPostExecute reports as a JSON failure.
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            if (listener != null) {
                if (response != null) {
                    listener.onDeviceMessageReceived(SMDevice.this, response);
                } else {
                    listener.onDeviceJSONFailure(SMDevice.this);
                }
            }
        }
    }

    /**
     * Таск для исполнения команды
     */
    private class CommandExecuteTask extends AsyncTask<Void, Void, String> {

        private Command command;

        public CommandExecuteTask(Command command) {
            this.command = command;
        }


        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // The lock is on the class because the mapper is static and several command tasks may
            // run at once on the pool.
            synchronized (SMDevice.class) {
                if (commandMapper == null) {
                    commandMapper = new ObjectMapper(new JsonFactory());
                    // Commands are sent as indented JSON.
                    commandMapper.enable(SerializationFeature.INDENT_OUTPUT);
                }
            }

            try {
                StringWriter sw = new StringWriter();
                commandMapper.writeValue(sw, command);
                result = sw.toString();
            } catch (IOException e) {
                // null результат сообщается слушателю как ошибка JSON
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // s is null when serialization failed; the log line still prints it.
            Log.d("MULTISCREEN","Sent command: " + s);
            // Commands are published only on a connected application; otherwise they are dropped,
            // and their request id stays in commands without an answer.
            if (application != null && application.isConnected()) {
                if (s != null) {
                    application.publish(eventTag, s);
                    // STOP is published first and then closes the connection, so the receiver gets
                    // the stop before the disconnect.
                    if (command.getCommand() == CommandType.STOP) {
                        disconnect();
                    }
                } else if (listener != null) {
                    listener.onDeviceJSONFailure(SMDevice.this);
                }
            } else if (application != null && command.getCommand() == CommandType.STOP) {
                disconnect();
            }
        }
    }
}

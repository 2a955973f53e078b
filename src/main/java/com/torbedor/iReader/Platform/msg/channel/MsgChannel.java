package com.torbedor.iReader.Platform.msg.channel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import msgcallback.MsgCallback;

/**
 * Channel for the install/user-source messages ("Y" = returning user, "N" = new user). There is
 * no backend: sent messages wait in memory until {@link #flush()}, which moves them to the sent
 * list.
 */
public class MsgChannel {
    private static final MsgChannel sInstance = new MsgChannel();

    private final List<Message> mPending = new ArrayList<>();
    private final List<Message> mSent = new ArrayList<>();

    /** One queued message. */
    public static final class Message {
        public final MsgCallback callback;
        public final String flag;
        public final long time;

        Message(MsgCallback callback, String flag) {
            this.callback = callback;
            this.flag = flag;
            this.time = System.currentTimeMillis();
        }
    }

    private MsgChannel() {
    }

    public static MsgChannel getInstance() {
        return sInstance;
    }

    public synchronized void send(Context context, MsgCallback callback, String flag) {
        mPending.add(new Message(callback, flag));
    }

    public synchronized void flush() {
        mSent.addAll(mPending);
        mPending.clear();
    }

    /**
     * Starts over after the store front changed: forgets what was sent, so it may be sent again.
     */
    public synchronized void reset() {
        mSent.clear();
    }

    public synchronized void close() {
        mPending.clear();
        mSent.clear();
    }

}

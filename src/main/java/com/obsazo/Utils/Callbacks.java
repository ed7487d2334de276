package com.obsazo.Utils;

import com.unity3d.player.UnityPlayer;

public class Callbacks
{
    /**
     * Receives the outcome of an operation that may finish later.
     */
    public interface GenericCallback
    {
        void callBack(Boolean result);
    }

    /**
     * Sends results to a Unity object's method through UnitySendMessage. A boolean result arrives
     * as "true" or "false".
     */
    public static class UnityCallback implements GenericCallback
    {
        private final String objectName;
        private final String methodName;

        public UnityCallback(String objectName, String methodName)
        {
            this.objectName = objectName;
            this.methodName = methodName;
        }

        @Override
        public void callBack(Boolean result)
        {
            callBack(String.valueOf(result));
        }

        public void callBack(String message)
        {
            UnityPlayer.UnitySendMessage(objectName, methodName, message);
        }
    }
}

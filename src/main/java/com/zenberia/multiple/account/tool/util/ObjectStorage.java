/*
 * Saves and loads a single object with Java serialization, using a named file in the app's private
 * files directory. Errors are printed and swallowed, so a save can leave nothing written and a
 * later load then returns null.
 */
package com.zenberia.multiple.account.tool.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {
    /**
     * MODE_PRIVATE replaces any existing file of that name. The object graph must be Serializable,
     * or writeObject throws and the exception is caught here.
     */
    public static void saveObject(Context context, String path, Object obj) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = context.openFileOutput(path, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileOut) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object loadObject(Context context, String path) {
        // A missing file returns null without opening a stream. Null is also returned when reading
        // or deserializing fails, so callers cannot tell the two cases apart.
        if(!context.getFileStreamPath(path).exists()){
            return null;
        }

        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        Object obj = null;
        try {
            fileIn = context.openFileInput(path);
            in = new ObjectInputStream(fileIn);
            obj = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileIn) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != in) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}

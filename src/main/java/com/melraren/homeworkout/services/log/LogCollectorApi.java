/*
 * Contract for log collection: buffer lines, prepare the day's files, gather logs asynchronously,
 * and expose the files as URIs.
 */
package com.melraren.homeworkout.services.log;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.melraren.homeworkout.utils.Logger;

import java.util.List;

public interface LogCollectorApi {

    void collect(Observer<Boolean> observer);

    void writeInternal(Logger.LogType type, String packageName, String log);

    void checkout();

    List<Uri> asUri();
}

/*
 * Gathers diagnostic logs into two files under the app's files directory, each named with the date
 * taken at construction. writeInternal buffers app log lines and appends them to the internal file
 * once the buffer passes 8192 characters. collect, on a background thread, flushes that buffer,
 * dumps logcat into the session file and then clears logcat. checkout must run before this,
 * because it creates the directory and files and deletes any file in the directory whose name
 * lacks today's date. asUri exposes both files through a FileProvider for sharing.
 */
package com.melraren.homeworkout.services.log;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.melraren.homeworkout.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogCollector implements LogCollectorApi {

    private final Context context;

    private static final String LOG_FILE_DIR = "/HomeWorkout/";
    /**
     * The %s is filled with the MM-dd-yyyy text from getDatePath, which checkout later matches by
     * substring to decide which files to keep.
     */
    private static final String SESSION_LOG_FILE = "adb_log_%s.log";
    private static final String INTERNAL_LOG_FILE = "internal_log_%s.log";
    private static final String LOG_TIME_FORMAT = "MM-dd HH:mm:ss.SSS";
    /**
     * Shared static instance; SimpleDateFormat is not thread-safe, so format calls must not
     * overlap: writeInternal is synchronized.
     */
    private static SimpleDateFormat logCatDate = new SimpleDateFormat(LOG_TIME_FORMAT, Locale.getDefault());
    /**
     * Counted in characters and checked after each append, so the buffer may exceed this by one
     * entry before it is flushed.
     */
    private static final int MAX_BUFFER_SIZE = 8192;

    private StringBuilder internalLog;
    private File internalFile;
    private File sessionFile;
    private File logDir;
    private List<File> logFiles;

    public LogCollector(Context context) {
        this.logFiles = new ArrayList<>();
        this.internalLog = new StringBuilder();
        this.context = context;
        this.logDir = new File(context.getFilesDir().getAbsolutePath() + LOG_FILE_DIR);
        // Both names are fixed once here, so every later write goes to these same two files.
        this.sessionFile = new File(logDir, String.format(Locale.getDefault(), SESSION_LOG_FILE, getDatePath()));
        this.internalFile = new File(logDir, String.format(Locale.getDefault(), INTERNAL_LOG_FILE, getDatePath()));
        this.logFiles.add(sessionFile);
        this.logFiles.add(internalFile);
    }

    @Override
    public void collect(Observer<Boolean> observer) {
        // A new thread is started for each call, and the observer is called on that thread, not
        // the main thread. Only an IOException from the logcat dump reports false; errors from the
        // internal flush are printed inside flushInternal and do not change the result.
        new Thread(() -> {
            try {
                flushInternal();
                flushAdbLogs();
                observer.onChanged(true);
            } catch (IOException e) {
                e.printStackTrace();
                observer.onChanged(false);
            }
        }).start();
    }

    @Override
    public synchronized void writeInternal(Logger.LogType type, String packageName, String log) {
        internalLog
                .append("\n")
                .append(logCatDate.format(new Date(System.currentTimeMillis())))
                .append(" ")
                .append(type.name())
                .append(" ")
                .append(packageName)
                .append(" ")
                .append(log);
        if (internalLog.length() > MAX_BUFFER_SIZE) {
            flushInternal();
        }
    }

    @Override
    public void checkout() {
        // Computed once, so all files in this pass are judged against the same day.
        String today = getDatePath();
        try {
            if (!sessionFile.exists()) {
                sessionFile.getParentFile().mkdirs();
                sessionFile.createNewFile();
                Logger.i("Session log file created: " + sessionFile.getName());
            }
            if (!internalFile.exists()) {
                internalFile.getParentFile().mkdirs();
                internalFile.createNewFile();
                Logger.i("Internal log file created: " + internalFile.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops here if the directory could not be created, before anything is listed.
        if (!logDir.isDirectory() || !logDir.exists()) return;
        // delete log files not created today
        for (String child: logDir.list()) {
            File f = new File(logDir, child);
            // Matches by substring, so any file whose name contains today's MM-dd-yyyy text is
            // kept, whatever its prefix.
            if (f.getName().contains(today)) {
                Logger.i("Skip on checkout: " + f.getName());
            } else {
                f.delete();
            }
        }
    }

    @Override
    public List<Uri> asUri() {
        List<Uri> uriList = new ArrayList<>();
        for (File file: logFiles) {
            // getUriForFile throws IllegalArgumentException if no configured path of the provider
            // with this authority covers the file's directory.
            uriList.add(FileProvider.getUriForFile(context, "uk.co.samplestudio.fiveminutehomeworkouts.file.provider", file));
        }
        return uriList;
    }

    private void flushAdbLogs() throws IOException {
        List<String> processArgs = new ArrayList<>();
        processArgs.add("logcat");
        // The -d flag makes logcat dump its buffer and exit, which lets the readLine loop reach
        // the end of the stream.
        processArgs.add("-d");
        // dump the previous logs to file
        Process logcatProcess = new ProcessBuilder()
                .command(processArgs)
                .start();

        BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String currentLine = null;
        while ((currentLine = reader.readLine()) != null) {
            sb.append(currentLine);
            sb.append("\n");
        }
        reader.close();
        logcatProcess.destroy();
        // Opened without append, so each collect replaces the session file with the latest dump.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(sessionFile, false))) {
            writer.write(sb.toString());
        }
        // Clearing afterwards keeps the next dump to entries logged since this one.
        clearLogs();
    }

    private void clearLogs() {
        try {
            List<String> processArgs = new ArrayList<>();
            processArgs.add("logcat");
            processArgs.add("-c");
            // The clear process is started but never waited on, and its exit status is not
            // checked.
            new ProcessBuilder()
                    .command(processArgs)
                    .redirectErrorStream(true)
                    .start();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("Not able to clear the logs.");
        }
    }

    private String getDatePath() {
        // A fresh formatter on each call avoids sharing state across threads, and Locale.ENGLISH
        // gives the same digits on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    private synchronized void flushInternal() {
        String log = internalLog.toString();
        // The buffer is emptied before the write, so if the write fails those lines are lost.
        // Append mode keeps the lines from earlier flushes.
        internalLog.setLength(0);
        try {
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(internalFile, true))) {
                writer.append(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds a command line from a HostMatcher's first and second arguments and its target, runs it
 * with Runtime.exec, and copies every line of the process's standard output into the matcher's
 * output buffer and the log. The same HostMatcher is both input and result: execute fills in its
 * parsed value and success flag and then returns it. parseValue extracts a value from each output
 * line, and appendLine writes to the buffer only when the matcher has one.
 */
package cn.pelderix.meetoftuhao.utils.shell;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Execute the shell command
 */
public class ShellExecutor {
    private static final String TAG = StringHelper.decode("");

    /**
     * execute shell command, default return result msg
     *
     * @param command command
     * @return HostMatcher
     */
    public static HostMatcher execute(HostMatcher command) {
        // Runtime.exec(String) splits this string on whitespace into program and arguments, so an
        // argument that contains a space becomes several tokens.
        String statement = StringHelper.decode("") + command.getFirstArgument() +
                StringHelper.decode("") + command.getSecondArgument() + " " + command.getTarget();
        Process process = null;
        // for response message
        BufferedReader successResult = null;
        try {
            process = Runtime.getRuntime().exec(statement);
            if (process == null) {
                Logger.error(TAG, StringHelper.decode(""));
                appendLine(command.getOutput(), StringHelper.decode(""));
                command.setParsedValue(null);
                command.setSuccess(false);
                return command;
            }
            int exitValue = 0;
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Standard output is read to its end before waitFor, so the child cannot stall on a
            // full output pipe while this thread waits for it to exit.
            while ((line = successResult.readLine()) != null) {
                Logger.info(TAG, line);
                appendLine(command.getOutput(), line);

                String byteStr = parseValue(line);
                // Only a non-null result overwrites, so the value from the last output line that
                // contains the marker is the one kept.
                if (byteStr != null) {
                    command.setParsedValue(byteStr);
                }
            }
            exitValue = process.waitFor();
            if (exitValue == 0) {
                Logger.info(TAG, StringHelper.decode("") + statement);
                appendLine(command.getOutput(), StringHelper.decode("") + statement);
                command.setSuccess(true);
            } else {
                Logger.error(TAG, StringHelper.decode(""));
                appendLine(command.getOutput(), StringHelper.decode(""));
                // A non-zero exit clears any value parsed from the output, so a parsed value
                // survives only a zero exit.
                command.setParsedValue(null);
                command.setSuccess(false);
            }
            Logger.info(TAG, StringHelper.decode(""));
            appendLine(command.getOutput(), StringHelper.decode(""));
        } catch (IOException e) {
            // If exec, reading or waiting fails, the method never sets the success flag, and any
            // value parsed before the failure stays on the matcher.
            Logger.error(TAG, String.valueOf(e));
        } catch (InterruptedException e) {
            Logger.error(TAG, String.valueOf(e));
        } finally {
            Logger.info(TAG, StringHelper.decode(""));
            if (process != null) {
                process.destroy();
            }
            try {
                if (successResult != null) {
                    successResult.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, String.valueOf(e));
            }
        }
        Logger.info(TAG, command.getOutput().toString());
        return command;
    }

    private static void appendLine(StringBuffer appendTo, String line) {
        if (appendTo != null) {
            appendTo.append(line + "\n");
        }
    }

    // returns the text after the marker in the last line containing it
    private static String parseValue(String line) {
        // Each call gets one line from readLine, which holds no line terminator, so the split
        // yields that line as its only item.
        String[] list = line.split("\n");
        String result = null;
        for (String item : list) {
            if (item.contains(StringHelper.decode(""))) {
                result = item.substring(item.indexOf(StringHelper.decode("")) + StringHelper.decode("").length());
                Logger.info(TAG, result);
            }
        }
        return result;
    }

}

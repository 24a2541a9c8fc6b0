/*
 * Loads a raw Android resource into one string, line by line.
 */
package com.obbeto.clockworkrage;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextResourceReader {
    /**
     * The whole raw resource as text, one '\n' after each line.
     */
    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(resourceId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line ending, so '\n' is added back. A last line without a
                // newline still ends in '\n', and "\r\n" endings come back as '\n'.
                body.append(line).append('\n');
            }
        } catch (IOException | Resources.NotFoundException e) {
            // A missing resource id and a read error both become an unchecked exception carrying
            // the id, so callers need no try block.
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        }
        return body.toString();
    }
}

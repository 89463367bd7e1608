/*
 * Keeps traced host names in order in a JSONArray, capped at 256 entries with the oldest removed
 * first. toString produces JSON text that loadFromJson can read back in.
 */
package com.lanbefen.hypertrace;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

public class TraceHistory {
  private JSONArray history = new JSONArray();

  public TraceHistory() {}

  public int size() {
    return history.length();
  }

  public String getEntry(int index) {
    // A JSONException from the array gives null instead of an exception.
    try {
      return (String)history.get(index);
    } catch (JSONException e) {
      return null;
    } catch (IndexOutOfBoundsException e) {
      throw new IndexOutOfBoundsException("Attempted to retrieve a trace history item outside of existing range.");
    }
  }

  public boolean add(String host) {
    while (history.length() >= 256) removeEntry(0);
    history.put(host);
    return true;
  }

  public void removeEntry(int index) {
    // JSONArray.remove exists only from KitKat on. Older versions rebuild the array by copying
    // every element except the one at index.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      history.remove(index);
      return;
    }

    JSONArray temp = new JSONArray();

    for (int i = 0; i < history.length(); i++) {
      if (i != index)
        try {
          temp.put(history.get(i));
        } catch (JSONException e) {}
    }

    history = temp;
  }

  /**
   * Replaces the whole history on success. If parsing fails, the old history is kept and false is
   * returned.
   */
  public boolean loadFromJson(String jstring) {
    try {
      history = new JSONArray(jstring);
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  @Override
  public String toString() {
    return history.toString();
  }
}

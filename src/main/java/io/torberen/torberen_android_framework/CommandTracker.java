/*
 * Tracks commands by id and tells a CommandTerminateListener when every added command has been
 * terminated. addCommand counts and stores an entry, and terminateCommand marks the first
 * unterminated match and lowers the count. Both methods lock the tracker.
 */
package io.torberen.torberen_android_framework;

import java.util.ArrayList;
import java.util.Iterator;

class CommandTracker {

  private int count = 0;
  private ArrayList<TrackedCommand> commands = new ArrayList<>();

  interface CommandTerminateListener {
    void onAllCommandTerminate(int id);
  }
  private CommandTerminateListener listener = null;

  CommandTracker(CommandTerminateListener listener) {
    this.listener = listener;
  }

  void clearListener() {
    listener = null;
  }

  class TrackedCommand {
    int id;
    boolean terminated;
    TrackedCommand(int id) {
      this.id = id;
    }
  }

  synchronized boolean addCommand(int commandid) {
      count++;
      commands.add(new TrackedCommand(commandid));
      return true;
  }

  synchronized void terminateCommand(int commandid) {
    Iterator<TrackedCommand> commandIterator = commands.iterator();

    while (commandIterator.hasNext()) {
      TrackedCommand command = commandIterator.next();

      if (command.id == commandid && !command.terminated) {
        count--;
        command.terminated = true;
        if (commandIterator.hasNext()) {
          commandIterator.remove();
        }
        if (count != 0) {
          return;
        }
      }
      // Fires only at the list's last entry with the count at zero. After adding 1 and 2,
      // terminating 1 removes it and returns at count 1. Terminating 2 then drops the count to 0,
      // keeps that last entry and reports id 2.
      if (commandIterator.hasNext() == false && count == 0 && this.listener != null) {
        this.listener.onAllCommandTerminate(command.id);
      }
    }
  }

}

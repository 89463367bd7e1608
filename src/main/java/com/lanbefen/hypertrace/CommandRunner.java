/*
 * Runs external commands through ProcessBuilder with stderr merged into stdout, in one of two
 * ways. The static runCommand and succeeds wait for the command, discard its output and reduce the
 * result to a number or a boolean. An instance builds a ValueFuture from a CommandTask whose
 * doWork captures all output as one string and delivers it. OutputCallback then hands that string
 * to publishLine, which passes it to the CommandOutput held in resultObservable. A failed capture
 * sends an "error: ..." string down the same path.
 */
package com.lanbefen.hypertrace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandRunner
{
    public static class CommandOutput extends Listener{
        public void onLine(String line){}
    }

    /**
     * Holds the CommandOutput given to the constructor; Observable.observe clears it once it
     * reports itself inactive.
     */
    private Observable<CommandOutput> resultObservable = new Observable<>();
    private ValueFuture<String> outputLoader = null;
    private ValueFuture.ValueListener<String> outputCallback = null;

    public CommandRunner(CommandOutput resultCallback, String... command) {
        // set the callback if given
        this.resultObservable.setValue(resultCallback);

        // setup the loader that runs the command and publishes its output
        this.outputLoader = this.createLoader(command);
    }

    /**
     * Blocks until the process exits, reading its output to the end and discarding it. A failure to
     * start or wait maps to a fixed code by exception type: 1001 security, 1002 I/O, 1003 null,
     * 1004 illegal argument, 1005 interrupted.
     */
    public static int runCommand(String... params){
        int exitVal;

        try {
            Process pr = new ProcessBuilder(params).redirectErrorStream(true).start();
            InputStream output = pr.getInputStream();
            byte[] buffer = new byte[4096];
            // Output is drained to end of stream before waitFor, so a process that writes more
            // than the pipe holds is not left waiting for a reader.
            while (output.read(buffer) != -1) {
            }
            output.close();
            pr.waitFor();
            exitVal = pr.exitValue();
        }
        catch (SecurityException e){
            exitVal = 1001;
        }
        catch (IOException e){
            exitVal = 1002;
        }
        catch (NullPointerException e){
            exitVal = 1003;
        }
        catch (IllegalArgumentException e){
            exitVal = 1004;
        }
        catch (InterruptedException e){
            exitVal = 1005;
        }

        return exitVal;
    }

    private void publishLine(final String line){
        // Each call adds a new Callback to the observable's list; subscribe then calls observe,
        // which passes the line only if the stored CommandOutput is non-null and isActive.
        this.resultObservable.subscribe(new Callback<CommandOutput>()
        {
            @Override
            public void accept(CommandOutput item)
            {
                item.onLine(line);
            }
        });
    }

    public static boolean succeeds(String... params){
        // Every nonzero exit counts as failure, and so do the 1001 to 1005 codes that runCommand
        // uses for exceptions.
        return CommandRunner.runCommand(params) == 0;
    }

    private ValueFuture<String> createLoader(String... command) {
        ValueFuture<String> loader = new ValueFuture<>(new CommandTask(command), new OutputCallback());

        return loader;
    }

    private String captureOutput(String... command)
    {
        try {
            // stderr is merged into stdout, so a command that fills the error pipe cannot block
            // while stdout is read.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();

            BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));

            int read;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();

            // Reader.read returns -1 at end of stream and does not return 0 for a non-empty
            // buffer, so the loop ends only when the output is exhausted.
            while ((read = stdout.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            stdout.close();

            p.waitFor();

            return output.toString();
        }
        catch (IOException e){
            // Failures come back as ordinary text, so the listener receives them exactly as it
            // receives output.
            return "error: IOException";
        }
        catch (InterruptedException e){
            return "error: InterruptedException";
        }
    }

    private class OutputCallback extends ValueFuture.ValueListener<String> {

        @Override
        public void onValue(String result)
        {
            // The whole captured output, not a single line of it, reaches onLine as one string.
            publishLine(result);
        }
    }

    private class CommandTask extends BackgroundTask<String>{
        private String[] command = null;

        private CommandTask(String... command) {
            this.command = command;
        }

        @Override
        public void doWork()
        {
            // captureOutput blocks until the process ends, so the value is delivered once, after
            // the command finishes.
            this.deliver(captureOutput(this.command));
        }
    }
}

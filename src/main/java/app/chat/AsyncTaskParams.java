/*
 * Pairs a BackgroundTask with varargs data so both can travel together in one handler message.
 */
package app.chat;

final class AsyncTaskParams<Data> {

    final BackgroundTask owner;
    final Data[] args;
    AsyncTaskParams(final BackgroundTask owner, Data... args) {
        this.owner = owner;
        this.args = args;
    }
}

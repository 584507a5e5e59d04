/*
 * Abstract Callable that holds a params array; a subclass's call method passes it to the
 * background work.
 */
package app.chat;

import java.util.concurrent.Callable;

abstract class AsyncCallableBase<Params,Result> implements Callable<Result> {

    Params[] params;

}

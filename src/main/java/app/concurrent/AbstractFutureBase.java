/*
 * Abstract base that marks a class as a raw Future and adds no members.
 */
package app.concurrent;

import java.util.concurrent.Future;

public abstract class AbstractFutureBase implements Future {
}

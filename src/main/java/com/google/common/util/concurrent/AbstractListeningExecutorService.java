/*
 * Implements submit, invokeAll and invokeAny for an executor service on top of the subclass's
 * execute method. Each task is wrapped in a ListenableFutureTask, so every returned future accepts
 * listeners. Both invokeAny overloads go through doInvokeAny, which feeds tasks to an
 * ExecutorCompletionService backed by this same executor and returns the first result that
 * succeeds. The invokeAll overloads start every task, wait for them, and cancel all of them if
 * they exit early. Checked exceptions leave invokeAny through sneakyThrow without being declared.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class AbstractListeningExecutorService
  implements ListeningExecutorService
{
  /**
   * Passes timed=false, so doInvokeAny blocks with take and never reaches its TimeoutException
   * throw; the AssertionError marks that branch as unreachable.
   */
  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
  {
    try
    {
      // doInvokeAny rethrows checked exceptions undeclared; this keeps the catch below legal
      if (false) {
        throw (TimeoutException) null;
      }
      return doInvokeAny(tasks, false, 0L);
    }
    catch (TimeoutException cannotHappen)
    {
      throw new AssertionError();
    }
  }
  
  /**
   * Converts the timeout to nanoseconds once, so 2 SECONDS becomes 2,000,000,000. A
   * TimeoutException, InterruptedException or ExecutionException from doInvokeAny reaches the
   * caller unwrapped even though it is not declared.
   */
  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
  {
    return doInvokeAny(tasks, true, unit.toNanos(timeout));
  }
  
  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
    throws InterruptedException
  {
    if (tasks == null) {
      throw new NullPointerException();
    }
    // Each future is added to this list before execute runs it, so if execute throws, the finally
    // block can still cancel that task.
    List<Future<T>> futures = new ArrayList<Future<T>>(tasks.size());
    boolean done = false;
    try
    {
      for (Callable<T> task : tasks)
      {
        ListenableFutureTask<T> futureTask = ListenableFutureTask.create(task);
        futures.add(futureTask);
        execute(futureTask);
      }
      // Task failures and cancellations are swallowed because the caller reads them from the
      // returned futures. An InterruptedException from get leaves done false, which cancels every
      // task.
      for (Future<T> future : futures) {
        if (!future.isDone()) {
          try
          {
            future.get();
          }
          catch (CancellationException ignored) {}catch (ExecutionException ignored) {}
        }
      }
      done = true;
      return futures;
    }
    finally
    {
      if (!done) {
        for (Future<T> future : futures) {
          future.cancel(true);
        }
      }
    }
  }
  
  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
    throws InterruptedException
  {
    if ((tasks == null) || (unit == null)) {
      throw new NullPointerException();
    }
    // The single time budget covers both starting the tasks and waiting for them.
    long nanos = unit.toNanos(timeout);
    List<Future<T>> futures = new ArrayList<Future<T>>(tasks.size());
    boolean done = false;
    try
    {
      // Every task is wrapped before any of them starts, so the cancel loop in finally covers the
      // whole collection.
      for (Callable<T> task : tasks) {
        futures.add(ListenableFutureTask.create(task));
      }
      long lastTime = System.nanoTime();
      Iterator<Future<T>> iterator = futures.iterator();
      while (iterator.hasNext())
      {
        execute((Runnable)iterator.next());
        long now = System.nanoTime();
        // Time spent in each execute call is charged to the budget. With 1,000,000 ns and three
        // starts taking 400,000 ns each, 200,000 ns remain after the second start and -200,000
        // after the third, so the method returns there.
        nanos -= now - lastTime;
        if (nanos <= 0L) {
          // out of time: the finally block cancels everything
          return futures;
        }
        lastTime = now;
      }
      for (Future<T> future : futures) {
        if (!future.isDone())
        {
          // The budget may have run out during the previous wait, even though this future is not
          // done yet.
          if (nanos <= 0L) {
            return futures;
          }
          try
          {
            // Waits at most for the remaining budget. The elapsed time is then subtracted, so
            // later waits get only what is left.
            future.get(nanos, TimeUnit.NANOSECONDS);
          }
          catch (CancellationException ignored) {}catch (ExecutionException ignored) {}catch (TimeoutException toe)
          {
            // Returning here leaves done false, so the finally block cancels the futures that have
            // not finished.
            return futures;
          }
          long now = System.nanoTime();
          nanos -= now - lastTime;
          lastTime = now;
        }
      }
      done = true;
      return futures;
    }
    finally
    {
      if (!done) {
        for (Future<T> future : futures) {
          future.cancel(true);
        }
      }
    }
  }
  
  /**
   * Wraps the runnable with a null result and starts it through execute. The task itself is
   * returned as the future.
   */
  @Override
  public ListenableFuture<?> submit(Runnable runnable)
  {
    ListenableFutureTask<Void> task = ListenableFutureTask.create(runnable, null);
    execute(task);
    return task;
  }
  
  @Override
  public <T> ListenableFuture<T> submit(Runnable runnable, T result)
  {
    ListenableFutureTask<T> task = ListenableFutureTask.create(runnable, result);
    execute(task);
    return task;
  }
  
  @Override
  public <T> ListenableFuture<T> submit(Callable<T> callable)
  {
    ListenableFutureTask<T> task = ListenableFutureTask.create(callable);
    execute(task);
    return task;
  }
  
  /**
   * Starts one task, then polls the completion service. Each empty poll starts one more task while
   * any remain. Once all tasks have started, it blocks until one finishes. The first successful
   * value is returned, and each failure is kept as lastException. The finally block cancels every
   * started future; the winner is already done.
   */
  private <T> T doInvokeAny(Collection<? extends Callable<T>> tasks, boolean timed, long nanos)
  {
    try
    {
      int ntasks = tasks.size();
      // An empty collection fails here with IllegalArgumentException.
      Preconditions.checkArgument(ntasks > 0);
      List<Future<T>> futures = new ArrayList<Future<T>>(ntasks);
      ExecutorCompletionService<T> completionService = new ExecutorCompletionService<T>(this);
      try
      {
        ExecutionException lastException = null;
        long lastTime = timed ? System.nanoTime() : 0L;
        Iterator<? extends Callable<T>> iterator = tasks.iterator();
        futures.add(completionService.submit(iterator.next()));
        int remaining = ntasks - 1;
        int active = 1;
        for (;;)
        {
          Future<T> future = completionService.poll();
          if (future == null) {
            if (remaining > 0)
            {
              futures.add(completionService.submit(iterator.next()));
              active++;
              remaining--;
            }
            else
            {
              if (active == 0) {
                // Every started task has failed, so the last recorded failure is rethrown.
                throw lastException == null ? new ExecutionException(null) : lastException;
              }
              if (timed)
              {
                future = completionService.poll(nanos, TimeUnit.NANOSECONDS);
                if (future == null) {
                  throw new TimeoutException();
                }
                long now = System.nanoTime();
                nanos -= now - lastTime;
                lastTime = now;
              }
              else
              {
                future = completionService.take();
              }
            }
          }
          if (future != null)
          {
            active--;
            try
            {
              return future.get();
            }
            catch (ExecutionException eex)
            {
              lastException = eex;
            }
            catch (RuntimeException rex)
            {
              lastException = new ExecutionException(rex);
            }
          }
        }
      }
      finally
      {
        for (Future<T> future : futures) {
          future.cancel(true);
        }
      }
    }
    catch (Throwable thrown)
    {
      // sneakyThrow throws before it returns. Its return type only lets this throw statement
      // compile, and checked exceptions pass through unchanged.
      throw AbstractListeningExecutorService.<RuntimeException>sneakyThrow(thrown);
    }
  }
  
  // rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws X
  {
    throw (X) thrown;
  }
}

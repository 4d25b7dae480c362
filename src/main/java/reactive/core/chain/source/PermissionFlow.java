package reactive.core.chain.source;

import java.util.function.Consumer;

/**
 * 一个值的链：of 给出值，transform 把它交给下一步（可异步），subscribe 时才开始执行。
 */
public final class PermissionFlow<T> {

   public interface Transformer<T, R> {
      void apply(T value, Consumer<R> downstream);
   }

   /**
    * Given a consumer, the source delivers the chain's value to it, immediately or later.
    */
   private final Consumer<Consumer<T>> source;

   private PermissionFlow(Consumer<Consumer<T>> source) {
      this.source = source;
   }

   public static <T> PermissionFlow<T> of(T value) {
      return new PermissionFlow<>(downstream -> downstream.accept(value));
   }

   public <R> PermissionFlow<R> transform(Transformer<T, R> transformer) {
      // Nothing runs when transform is called: on subscribe the outer source runs the inner one,
      // feeds its value to the transformer and passes the result on, so each subscribe reruns the
      // whole chain.
      return new PermissionFlow<>(downstream -> source.accept(value -> transformer.apply(value, downstream)));
   }

   public void subscribe(Consumer<T> subscriber) {
      source.accept(subscriber);
   }
}

/**
 * Callback contract that receives untyped events through onEvent and a separate completion signal
 * through onComplete.
 */
public interface ActionHandler {
   void onEvent(Object event);

   void onComplete();
}

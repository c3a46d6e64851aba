/**
 * Declares three no-argument void hooks to construct, start and resume a main application.
 */
public interface AppHost {
   void constructorMainApp();

   void startMainApp();

   void resumeMainApp();
}

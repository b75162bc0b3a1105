// Stand-in for the result type of the JeffMony video downloader's task callbacks (the library,
// embedded in the app under the renamed package video.*, is not served). The callers only pass
// it on; no member is used.
package video.task;

public class TaskResult {
}

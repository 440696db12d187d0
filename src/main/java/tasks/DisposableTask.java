package tasks;

/** Work running in the background that its owner can drop (held by InputLogic for the WFST model load). */
public interface DisposableTask {
}

package task;

/**
 * Producer side of an EventRuleTask.
 */
public class CompletionSource {

    private final EventRuleTask task = new EventRuleTask();

    public EventRuleTask getTask() {
        return task;
    }

    public void complete(Object result) {
        task.setResult(result);
    }
}

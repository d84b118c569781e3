package com.aliyun.emas.apm.remote.log;

/**
 * Switches remote log on: ApmOptions.Builder.addComponent(ApmRemoteLogComponent.class).
 * ApmRemoteLogRegistrar builds ApmRemoteLog only when it is in the options' components.
 */
public final class ApmRemoteLogComponent {

    private ApmRemoteLogComponent() {
    }
}

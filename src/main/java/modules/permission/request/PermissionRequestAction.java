/*
 * Transformer step for PermissionFlow: the incoming integer becomes the request code, and
 * downstream receives whether every permission ended up granted, possibly later through
 * onRequestPermissionsResult.
 */
package modules.permission.request;

import reactive.core.chain.source.PermissionFlow;

import java.util.function.Consumer;

public class PermissionRequestAction implements PermissionFlow.Transformer<Integer, Boolean> {

   private final PermissionRequester requester;
   private final String[] permissions;

   public PermissionRequestAction(PermissionRequester requester, String[] permissions) {
      this.requester = requester;
      this.permissions = permissions;
   }

   @Override
   public void apply(Integer trigger, Consumer<Boolean> downstream) {
      requester.request(trigger, permissions, downstream);
   }
}

/*
 * A single no-argument callback that stands in for five screen actions: bug report send, device
 * unbind confirmation, doctor finding fix, QR login scan and settings reset. Each constructor
 * fixes a kind from 0 to 4 and stores its arguments in shared fields, and invoke dispatches on
 * that kind to the matching screen function. The generic fields arg1, arg2 and arg3 hold different
 * types for each kind, so invoke casts them back. A constructor and its invoke branch must
 * therefore agree on which argument goes into which field.
 */
package unnamed;

import java.util.Set;

import pro.zenridor.bag.data.api.AccountDevice;
import pro.zenridor.bag.data.api.DoctorFinding;
import pro.zenridor.bag.platform.DevicePermissions;
import pro.zenridor.bag.prefs.UiPrefs;
import pro.zenridor.bag.presentation.bugreport.BugReportScreenKt;
import pro.zenridor.bag.presentation.doctor.DoctorScreenKt;
import pro.zenridor.bag.presentation.invite.DevicesScreenKt;
import pro.zenridor.bag.presentation.invite.LinkTvScreenKt;
import pro.zenridor.bag.presentation.settings.SettingsScreenKt;
import pro.zenridor.bag.tunnel.ApiTunnelController;

public final class ScreenLambda implements NoArgFunction {
    /**
     * Selects the invoke branch. It is set once by whichever constructor ran, to a value from 0 to
     * 4, and kind 4 is handled by the default branch.
     */
    public final int kind;

    public final ScreenScope scope;

    public final StateHandle onAction;
    public final StateHandle onDismiss;
    public final StateHandle onRetry;
    public final StateHandle onBack;
    public final ApiTunnelController tunnelController;
    /**
     * Generic slots. Kind 0 holds StateHandles in all three. Kind 1 holds an AccountDevice, a Set
     * and a ListStateHandle. Kinds 2 and 3 hold a DoctorFinding or DevicePermissions in arg1. Kind
     * 4 holds a NoArgFunction in arg1 and UiPrefs in arg3.
     */
    public final Object arg1;

    /**
     * Kind 0 constructor. The last four StateHandles land in onBack, arg2, arg3 and arg1, in that
     * order, and the kind 0 branch of invoke reads them back in the same order.
     */
    public ScreenLambda(
            ScreenScope scope,
            StateHandle onAction,
            StateHandle onDismiss,
            StateHandle onRetry,
            ApiTunnelController tunnelController,
            StateHandle arg2,
            StateHandle arg3,
            StateHandle arg4,
            StateHandle arg5) {
        this.kind = 0;
        this.scope = scope;
        this.onAction = onAction;
        this.onRetry = onRetry;
        this.onDismiss = onDismiss;
        this.tunnelController = tunnelController;
        this.onBack = arg2;
        this.arg2 = arg3;
        this.arg3 = arg4;
        this.arg1 = arg5;
    }
    public final Object arg3;
    public final Object arg2;

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> {
                // Passes the fields back in constructor parameter order, casting each generic slot
                // to StateHandle.
                yield BugReportScreenKt.sendReport(this.scope, this.onAction, this.onDismiss, this.onRetry, this.tunnelController, this.onBack, (StateHandle) this.arg2, (StateHandle) this.arg3, (StateHandle) this.arg1);
            }
            case 1 -> {
                yield DevicesScreenKt.confirmUnbind(this.scope, this.onAction, this.tunnelController, (AccountDevice) this.arg2, (Set) this.arg3, this.onDismiss, this.onRetry, (ListStateHandle) this.arg1, this.onBack);
            }
            case 2 -> {
                yield DoctorScreenKt.fixFinding((DoctorFinding) this.arg1, this.scope, this.tunnelController, this.onAction, this.onDismiss, this.onRetry, this.onBack, (StateHandle) this.arg2, (StateHandle) this.arg3);
            }
            case 3 -> {
                yield LinkTvScreenKt.launchScanQrLogin(this.scope, (DevicePermissions) this.arg1, this.tunnelController, this.onAction, this.onDismiss, this.onRetry, this.onBack, (StateHandle) this.arg2, (StateHandle) this.arg3);
            }
            // Kind 4 and any other value end up here; arg3 is read as UiPrefs and arg1 as a
            // NoArgFunction, matching the kind 4 constructor.
            default -> {
                yield SettingsScreenKt.resetBlock(this.scope, this.onAction, this.onDismiss, this.tunnelController, this.onRetry, (UiPrefs) this.arg3, (NoArgFunction) this.arg1, this.onBack, (StateHandle) this.arg2);
            }
        };
    }

    /**
     * Kind 1 constructor: the device goes to arg2, the device set to arg3 and the list state to
     * arg1.
     */
    public ScreenLambda(ScreenScope scope, StateHandle onAction, ApiTunnelController tunnelController, AccountDevice device, Set devices, StateHandle onDismiss, StateHandle onRetry, ListStateHandle listState, StateHandle onBack) {
        this.kind = 1;
        this.scope = scope;
        this.onAction = onAction;
        this.tunnelController = tunnelController;
        this.arg2 = device;
        this.arg3 = devices;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.arg1 = listState;
        this.onBack = onBack;
    }

    /**
     * Kind 2 constructor: the finding is kept in arg1 and passed first to fixFinding.
     */
    public ScreenLambda(DoctorFinding finding, ScreenScope scope, ApiTunnelController tunnelController, StateHandle onAction, StateHandle onDismiss, StateHandle onRetry, StateHandle onBack, StateHandle arg2, StateHandle arg3) {
        this.kind = 2;
        this.arg1 = finding;
        this.scope = scope;
        this.tunnelController = tunnelController;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.onBack = onBack;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Kind 3 constructor: the permissions are kept in arg1 and passed second, after scope, to
     * launchScanQrLogin.
     */
    public ScreenLambda(ScreenScope scope, DevicePermissions permissions, ApiTunnelController tunnelController, StateHandle onAction, StateHandle onDismiss, StateHandle onRetry, StateHandle onBack, StateHandle arg2, StateHandle arg3) {
        this.kind = 3;
        this.scope = scope;
        this.arg1 = permissions;
        this.tunnelController = tunnelController;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.onRetry = onRetry;
        this.onBack = onBack;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Kind 4 constructor: prefs go to arg3, the action to arg1 and the last StateHandle to arg2.
     */
    public ScreenLambda(ScreenScope scope, StateHandle onAction, StateHandle onDismiss, ApiTunnelController tunnelController, StateHandle onRetry, UiPrefs prefs, NoArgFunction action, StateHandle onBack, StateHandle arg2) {
        this.kind = 4;
        this.scope = scope;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.tunnelController = tunnelController;
        this.onRetry = onRetry;
        this.arg3 = prefs;
        this.arg1 = action;
        this.onBack = onBack;
        this.arg2 = arg2;
    }

}

/*
 * Wraps one untyped `delegate` whose type is fixed by the constructor used, and implements many
 * unrelated interfaces over it. Each method casts `delegate` to the type it needs, so a method
 * called on a wrapper built around another type fails with ClassCastException. The groups are:
 * protobuf field writers over a CodedOutputStream, a big-endian ByteBuffer reader, an ID3 tag
 * reader over a 10-byte ParsableByteArray, a WorkManager constraint check over a controller list,
 * a Room migration map, and view, menu, insets, accessibility and Play services callbacks.
 * buildComponent wires a graph of caching providers and adds one of these wrappers, built around a
 * provider, as its last node.
 */
package app.versioning;

import android.content.ClipData;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.g4_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.datastore.preferences.protobuf.ByteString;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.datastore.preferences.protobuf.Internal;
import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.Schema;
import androidx.media3.common.AudioAttributes.Api29;
import androidx.media3.common.AudioAttributes.Api32;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.room.migration.Migration;
import androidx.work.Logger;
import androidx.work.impl.constraints.ControllerNames;
import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.TrackerConstraintController;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;

import c7.EventRecord;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.internal.measurement.zzv;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateModule;

import e8.Registry;

import f7.EventInterceptor;
import f7.EventLogger;
import f7.LogChannel;
import f7.MeasurementHost;
import f7.NetworkCallback;
import f7.NetworkResponseHandler;

import g.MultiProvider;

import g2.ValueFactory;

import j5.ValueProvider;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import l8.InstanceFactory;
import l8.SourceProvider;

import m8.CachingProvider;
import m8.InstanceProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import tc.ValueSupplier;

import xc.Joining;

import y1.VectorAnimation;

public class DelegatingWrapper implements MenuBuilder.Callback, OnApplyWindowInsetsListener, ContentInfoCompat.Compat, ValueFactory, ValueProvider, BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener, zzv, NetworkCallback, EventInterceptor, AccessibilityViewCommand, InstanceProvider {
    /**
     * Volatile, so a value written by one thread is seen by later reads on any other thread.
     */
    public static volatile DelegatingWrapper instance;
    /**
     * Assigned by every constructor. Within this class only toString reads it, and only to tell
     * whether it holds a ContentInfo (kind 4).
     */
    public int kind;
    /**
     * Its runtime type must match the methods called on this wrapper. For example, the protobuf
     * writers need a CodedOutputStream and addMigrations needs a Map.
     */
    public Object delegate;

    /**
     * Leaves `delegate` null, so a caller has to assign it before any delegating method runs.
     */
    public DelegatingWrapper() {
        this.kind = 28;
    }

    @Override
    public final Object provide() {
        final InstanceProvider provider = (InstanceProvider) this.delegate;
        AppUpdateManager value = (AppUpdateManager) provider.provide();
        if (value != null) {
            return value;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    public DelegatingWrapper(final EventRecord record) {
        this.kind = 21;
        this.delegate = record;
    }

    public DelegatingWrapper(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * validateTrackers runs before the list constructor, so `delegate` is the controller list that
     * areConstraintsMet walks.
     */
    public DelegatingWrapper(final Trackers api21Impl) {
        this(validateTrackers(api21Impl));
        this.kind = 17;
    }

    // Builds the constraint controllers for the given trackers.
    private static List validateTrackers(Trackers trackers) {
        Intrinsics.checkNotNullParameter(trackers, "trackers");
        NetworkStateTracker networkStateTracker = trackers.networkStateTracker;
        // Seven controllers are built. The network state tracker is shared by four of them: two
        // TrackerConstraintControllers (2 and 3), the not-roaming controller and the metered
        // controller. The debug message in areConstraintsMet lists constraining controllers in
        // this order.
        return CollectionsKt.listOf(new ConstraintController[] {
                new TrackerConstraintController(trackers.batteryChargingTracker, 0),
                new TrackerConstraintController(trackers.batteryNotLowTracker),
                new TrackerConstraintController(trackers.storageNotLowTracker, 4),
                new TrackerConstraintController(networkStateTracker, 2),
                new TrackerConstraintController(networkStateTracker, 3),
                new NetworkNotRoamingController(networkStateTracker),
                new NetworkMeteredController(networkStateTracker)
        });
    }

    @Override
    public final void zza(final zzs logLevel, final String format, final List args, final boolean shouldStrip, final boolean resolveNames) {
        LogChannel loggerWrapper;
        switch (logLevel) {
            case DEBUG: {
                loggerWrapper = ((MeasurementHost) delegate).log().debug;
                break;
            }
            case ERROR: {
                if (shouldStrip) {
                    loggerWrapper = ((MeasurementHost) delegate).log().strippedError;
                    break;
                } else if (!resolveNames) {
                    loggerWrapper = ((MeasurementHost) delegate).log().unresolvedError;
                    break;
                } else {
                    loggerWrapper = ((MeasurementHost) delegate).log().error;
                    break;
                }
            }
            case WARN: {
                if (shouldStrip) {
                    loggerWrapper = ((MeasurementHost) delegate).log().strippedWarning;
                    break;
                } else if (!resolveNames) {
                    loggerWrapper = ((MeasurementHost) delegate).log().unresolvedWarning;
                    break;
                } else {
                    loggerWrapper = ((MeasurementHost) delegate).log().warning;
                    break;
                }
            }
            case VERBOSE: {
                loggerWrapper = ((MeasurementHost) delegate).log().verbose;
                break;
            }
            default: {
                loggerWrapper = ((MeasurementHost) delegate).log().info;
                break;
            }
        }
        switch (args.size()) {
            case 1: {
                loggerWrapper.log(format, args.get(0));
                return;
            }
            case 2: {
                loggerWrapper.log(format, args.get(0), args.get(1));
                return;
            }
            case 3: {
                loggerWrapper.log(format, args.get(0), args.get(1), args.get(2));
                return;
            }
            // With zero arguments or more than three, only the format string is logged and any
            // arguments are dropped. For example, four arguments give loggerWrapper.log(format).
            default: {
                loggerWrapper.log(format);
                return;
            }
        }
    }

    /**
     * Chooses the delegate from the kind: 12 gives a SparseArray, 15 a LinkedHashMap (usable by
     * addMigrations), 13 a Registry, 14 a 10-byte ParsableByteArray sized for the ID3 header in
     * readId3Metadata, and 6 an accessibility node provider built around this wrapper. Every other
     * kind gets a HashSet, which LibraryVersionRegistry locks on and reads as a Set.
     */
    public DelegatingWrapper(final int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.delegate = new HashSet();
                return;
            }
            case 12: {
                this.delegate = new SparseArray();
                return;
            }
            case 15: {
                this.delegate = new LinkedHashMap();
                return;
            }
            case 13: {
                this.delegate = new Registry();
                return;
            }
            case 14: {
                this.delegate = new ParsableByteArray(10);
                return;
            }
            case 6: {
                this.delegate = new AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi19(this);
            }
        }
    }

    /**
     * The int argument is ignored; this only selects the overload.
     */
    public DelegatingWrapper(final androidx.media3.common.AudioAttributes audioAttributes, final int dummy) {
        this(audioAttributes);
    }

    /**
     * Copies the media3 attributes into platform AudioAttributes. Capture policy is set only from
     * API 29 and spatialization behaviour only from API 32, because the platform builder has no
     * such setters on older releases.
     */
    public DelegatingWrapper(final androidx.media3.common.AudioAttributes audioAttributes) {
        this.kind = 10;
        final AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setContentType(audioAttributes.contentType);
        builder.setFlags(audioAttributes.flags);
        builder.setUsage(audioAttributes.usage);
        if (Util.SDK_INT >= 29) {
            Api29.setAllowedCapturePolicy(builder, audioAttributes.allowedCapturePolicy);
        }
        if (Util.SDK_INT >= 32) {
            Api32.setSpatializationBehavior(builder, audioAttributes.spatializationBehavior);
        }
        this.delegate = builder.build();
    }

    public DelegatingWrapper(final CodedOutputStream output) {
        this.kind = 7;
        final Charset charset = Internal.UTF_8;
        // A null stream fails here, at construction, instead of at the first write.
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.delegate = output;
        // Links the writer back to this wrapper; writeGroup relies on output.wrapper to reach it
        // for nested messages.
        output.wrapper = this;
    }

    public DelegatingWrapper(final List list) {
        this.kind = 17;
        this.delegate = list;
    }

    /**
     * Forces big-endian order on the caller's buffer itself, so readUnsignedInt reads the most
     * significant byte first and any other user of that buffer sees the new order as well.
     */
    public DelegatingWrapper(final ByteBuffer byteBuffer) {
        this.kind = 9;
        this.delegate = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    public DelegatingWrapper(final ContentInfo contentInfo) {
        this.kind = 4;
        contentInfo.getClass();
        this.delegate = contentInfo;
    }

    public DelegatingWrapper(final VectorAnimation avdAnimation) {
        this(avdAnimation, 11);
    }

    public final void writeFixed64(final int fieldNumber, final long value) throws IOException {
        ((CodedOutputStream) this.delegate).writeFixed64(fieldNumber, value);
    }

    /**
     * Writes the float's raw IEEE-754 bits as a fixed32 field. NaN payloads are kept because
     * floatToRawIntBits does not canonicalise them.
     */
    public final void writeFloat(final int fieldNumber, final float value) throws IOException {
        ((CodedOutputStream)delegate).writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    /**
     * Frames the nested message with a start-group tag (wire type 3) and an end-group tag (wire
     * type 4) for the same field number. The schema writes the body through output.wrapper, so the
     * constructor must already have linked that stream to a wrapper.
     */
    public final void writeGroup(final int fieldNumber, final Schema schema, final Object o) throws IOException {
        CodedOutputStream output = (CodedOutputStream)delegate;
        MessageLite message = (MessageLite)o;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(fieldNumber, 4);
    }

    public final void writeInt32(final int fieldNumber, final int value) throws IOException {
        ((CodedOutputStream) this.delegate).writeInt32(fieldNumber, value);
    }

    public final void writeUInt64(final int fieldNumber, final long value) throws IOException {
        ((CodedOutputStream) this.delegate).writeUInt64(fieldNumber, value);
    }

    public final void writeMessage(final int fieldNumber, final Schema schema, final Object o) throws IOException {
        ((CodedOutputStream)delegate).writeMessage(fieldNumber, (MessageLite)o, schema);
    }

    public final void writeFixed32(final int fieldNumber, final int value) throws IOException {
        ((CodedOutputStream) this.delegate).writeFixed32(fieldNumber, value);
    }

    /**
     * Signed fixed64 has the same bytes as fixed64, because the two's-complement bits are written
     * unchanged.
     */
    public final void writeSFixed64(final int fieldNumber, final long value) throws IOException {
        ((CodedOutputStream) this.delegate).writeFixed64(fieldNumber, value);
    }

    /**
     * Zigzag-encodes the value before varint writing, so small negatives stay short. For example,
     * 0→0, -1→1, 1→2 and -2→3: for -1, (-1>>31)^(-1<<1) = -1 ^ -2 = 1.
     */
    public final void writeSInt32(final int fieldNumber, final int value) throws IOException {
        ((CodedOutputStream) this.delegate).writeUInt32(fieldNumber, value >> 31 ^ value << 1);
    }

    /**
     * This is the 64-bit zigzag. The arithmetic shift by 63 spreads the sign bit, so -1L maps to
     * 1L and 1L maps to 2L.
     */
    public final void writeSInt64(final int fieldNumber, final long value) throws IOException {
        ((CodedOutputStream) this.delegate).writeUInt64(fieldNumber, value >> 63 ^ value << 1);
    }

    /**
     * Enums are written as int32, so a negative enum value is sign-extended into a full-length
     * varint, as the protobuf encoding does for negative int32.
     */
    public final void writeEnum(final int fieldNumber, final int value) throws IOException {
        ((CodedOutputStream) this.delegate).writeInt32(fieldNumber, value);
    }

    /**
     * int64 and uint64 share the varint encoding of the long's bits, so a negative value is
     * written as its 64-bit two's complement.
     */
    public final void writeInt64(final int fieldNumber, final long value) throws IOException {
        ((CodedOutputStream) this.delegate).writeUInt64(fieldNumber, value);
    }

    /**
     * Requires `delegate` to hold the AppUpdateModule, and otherwise throws IllegalStateException
     * naming that class. The assignment order matters: component.b must be set before c, d and e
     * read it, d and e must exist before f is built from them, and f must exist before the final
     * wrapper of kind 29 is built around it.
     */
    public final g4_2 buildComponent() {
        AppUpdateModule module = (AppUpdateModule) this.delegate;
        if (module == null) {
            throw new IllegalStateException(String.valueOf(AppUpdateModule.class.getCanonicalName()).concat(" must be set"));
        }

        g4_2 component = new g4_2();
        component.a = component;

        InstanceFactory configLoader = new InstanceFactory(module);
        component.b = configLoader;

        InstanceProvider configManager = (InstanceProvider) (component.c = CachingProvider.of(new SourceProvider(configLoader, 1)));
        InstanceProvider loaderProvider = (InstanceProvider) component.b;
        component.d = CachingProvider.of(new callbacks.UploadStatusCallback(14, loaderProvider, configManager));

        InstanceProvider loaderProvider2 = (InstanceProvider) component.b;
        InstanceProvider logging = (InstanceProvider) (component.e = CachingProvider.of(new SourceProvider(loaderProvider2, 0)));

        InstanceProvider transport = (InstanceProvider) component.d;
        InstanceProvider loaderProvider3 = (InstanceProvider) component.b;
        InstanceProvider factory = (InstanceProvider) (component.f = CachingProvider.of(new MultiProvider(transport, logging, loaderProvider3, 23)));

        component.g_3 = CachingProvider.of(new DelegatingWrapper(factory, 29));
        return component;
    }

    /**
     * Builds a two-level index in the delegate Map, keyed by start version and then by end version
     * in a TreeMap. For example, adding 1→2 and 1→3 gives {1: {2, 3}}, sorted by end version.
     * Adding a second 1→2 logs a warning and keeps the later migration.
     */
    public final void addMigrations(Migration... migrations) {
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        for (Migration migration : migrations) {
            int startVersion = migration.startVersion;
            Map migrationsByStart = (Map) this.delegate;
            Integer key = startVersion;
            Object existing = migrationsByStart.get(key);
            if (existing == null) {
                existing = new TreeMap<>();
                migrationsByStart.put(key, existing);
            }
            TreeMap targets = (TreeMap) existing;
            int endVersion = migration.endVersion;
            if (targets.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + targets.get(Integer.valueOf(endVersion)) + " with " + migration);
            }
            targets.put(endVersion, migration);
        }
    }

    // Returns true when none of the controllers constrains the given work.
    public final boolean areConstraintsMet(WorkSpec workSpec) {
        // Walks the list built by validateTrackers.
        Iterable controllers = (List) this.delegate;
        ArrayList constraining = new ArrayList<>();
        for (Object o : controllers) {
            ConstraintController controller = (ConstraintController) o;
            // A controller counts only if it applies to this work spec and the tracker's state,
            // read afresh on each call, constrains it. With an empty controller list the work is
            // never constrained.
            if (controller.hasConstraint(workSpec) && controller.isConstrained(controller.tracker.readSystemState())) {
                constraining.add(o);
            }
        }
        if (!constraining.isEmpty()) {
            Logger.get().debug(WorkConstraintsTracker.TAG, "Work " + workSpec.id + " constrained by "
                    + Joining.joinToString(constraining, null, null, null, ControllerNames.INSTANCE, 31));
        }
        return constraining.isEmpty();
    }

    public AccessibilityNodeInfoCompat resolveFallback(int i) {
        return null;
    }

    public AccessibilityNodeInfoCompat resolveFallbackIndex(int i) {
        return null;
    }

    public boolean handleCommand(int action, int index, Bundle text) {
        return false;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder actionMenuPresenter, MenuItem item) {
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder actionMenuPresenter) {
        if (((ToolbarActionBar) delegate).mDecorToolbar.mToolbar.isOverflowMenuShowing()) {
            ((ToolbarActionBar) delegate).mWindowCallback.onPanelClosed(108, actionMenuPresenter);
        } else if (((ToolbarActionBar) delegate).mWindowCallback.onPreparePanel(0, null, actionMenuPresenter)) {
            ((ToolbarActionBar) delegate).mWindowCallback.onMenuOpened(108, actionMenuPresenter);
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        ((com.google.android.gms.common.api.internal.g_2) this.delegate).a(i);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        ((com.google.android.gms.common.api.internal.g_2) this.delegate).m();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult status) {
        int cause = status.errorCode;
        if (cause == 0) {
            BaseGmsClient client = (BaseGmsClient) this.delegate;
            client.getRemoteService(null, client.getScopes());
            return;
        }
        BaseGmsClient googleApiClient = (BaseGmsClient) this.delegate;
        if (BaseGmsClient.zzc(googleApiClient) != null) {
            BaseGmsClient.zzc(googleApiClient).b(status);
        }
    }

    @Override
    public final void interceptEvent(final String source, final String message, final Bundle bundle) {
        if (!TextUtils.isEmpty(source)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventLogger measurementManager = (EventLogger) this.delegate;
        measurementManager.getClock();
        measurementManager.logEvent("auto", message, bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public final void onComplete(final String url, final int status, final Throwable error, final byte[] body, final Map headers) {
        ((NetworkResponseHandler) this.delegate).handleResponse(url, status, error, body, headers);
    }

    @Override
    public final ClipData getClip() {
        // These ContentInfo accessors assume the kind 4 constructor, which rejected a null
        // ContentInfo with getClass().
        final ContentInfo contentInfo = (ContentInfo)this.delegate;
        return contentInfo.getClip();
    }

    @Override
    public final int getSource() {
        final ContentInfo contentInfo = (ContentInfo)this.delegate;
        return contentInfo.getSource();
    }

    @Override
    public final int getFlags() {
        final ContentInfo contentInfo = (ContentInfo)this.delegate;
        return contentInfo.getFlags();
    }

    @Override
    public final ContentInfo getWrapped() {
        return (ContentInfo)this.delegate;
    }

    @Override
    public final boolean perform(final View view) {
        // Acts only when the behaviour allows this view to be swiped away. The view is moved one
        // full width sideways and made fully transparent, and false is returned when dismissal is
        // not allowed.
        if (((SwipeDismissBehavior)this.delegate).canSwipeDismissView(view)) {
            boolean rtl = true;
            if (ViewCompat.getLayoutDirection(view) != 1) {
                rtl = false;
            }
            final int direction = ((SwipeDismissBehavior)this.delegate).swipeDirection;
            // Example: direction 0 in RTL or direction 1 in LTR moves the view left by its width.
            // Other cases move it right.
            boolean offsetLeft = (direction == 0 && rtl) || (direction == 1 && !rtl);
            view.offsetLeftAndRight(offsetLeft ? (-view.getWidth()) : view.getWidth());
            view.setAlpha(0.0f);
            ((SwipeDismissBehavior)this.delegate).getClass();
            return true;
        }
        return false;
    }

    @Override
    public final Object get() {
        // Reads the package name from the Context that the wrapped supplier returns, and turns a
        // null name into a NullPointerException instead of returning it.
        final String packageName = ((Context) ((ValueSupplier) this.delegate).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Moves the position by n without reading. A negative n moves it back, and a result below zero
     * or past the limit makes Buffer.position throw IllegalArgumentException. The call goes
     * through Buffer so it binds to Buffer.position(int).
     */
    public final void skipBytes(final int n) {
        ByteBuffer byteBuffer = (ByteBuffer) this.delegate;
        ((Buffer) byteBuffer).position(byteBuffer.position() + n);
    }

    public final long readUnsignedInt() {
        // Masking widens the signed int without sign extension. For example, bytes FF FF FF FE
        // read as int -2, and -2 & 0xFFFFFFFFL gives 4294967294.
        return ((ByteBuffer)this.delegate).getInt() & 0xFFFFFFFFL;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout)this.delegate;
        // Does nothing when the insets equal the last ones stored, so repeated dispatch of the
        // same insets causes no new layout.
        if (!ObjectsCompat.equals(coordinatorLayout.mLastInsets, insets)) {
            coordinatorLayout.mLastInsets = insets;
            final int topInset = insets.getSystemWindowInsetTop();
            boolean drawsStatusBar = false;
            if (topInset > 0) {
                drawsStatusBar = true;
            }
            coordinatorLayout.mDrawStatusBarBackground = drawsStatusBar;
            // Drawing is skipped only when there is neither a status bar background (top inset 0)
            // nor a view background.
            coordinatorLayout.setWillNotDraw(!drawsStatusBar && coordinatorLayout.getBackground() == null);
            final WindowInsetsCompat.Impl impl = insets.mImpl;
            if (!impl.isConsumed()) {
                for (int i = 0; i < coordinatorLayout.getChildCount(); ++i) {
                    final View child = coordinatorLayout.getChildAt(i);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        if (((CoordinatorLayout.LayoutParams)child.getLayoutParams()).mBehavior != null && impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public final String toString() {
        // Only the ContentInfo form (kind 4) has a custom text; every other kind uses
        // Object.toString.
        if (this.kind == 4) {
            return "ContentInfoCompat{" + (ContentInfo)this.delegate + "}";
        }
        return super.toString();
    }

    // Reads any leading ID3 tags, decoding the first one, and leaves the peek position after them.
    public final Metadata readId3Metadata(final ExtractorInput input, final Id3Decoder.FramePredicate framePredicate) throws IOException {
        Metadata metadata = null;
        int bytesRead = 0;
        while (true) {
            try {
                // Peeks the 10-byte ID3v2 header into the delegate's buffer without consuming
                // input. A stream ending before 10 bytes ends the scan.
                input.peekFully(((ParsableByteArray) this.delegate).data, 0, 10);
            } catch (EOFException e) {
                break;
            }
            ((ParsableByteArray) this.delegate).setPosition(0);
            // 4801587 is "ID3"
            if (((ParsableByteArray) this.delegate).readUnsignedInt24() != 4801587) {
                break;
            }
            ((ParsableByteArray) this.delegate).skipBytes(3);
            int size = ((ParsableByteArray) this.delegate).readSynchsafeInt();
            // The synchsafe size excludes the 10-byte header. For example, size 1000 gives a
            // tagLength of 1010.
            int tagLength = size + 10;
            // Only the first tag is copied and decoded; later tags are just skipped over in the
            // peek.
            if (metadata == null) {
                byte[] tag = new byte[tagLength];
                System.arraycopy(((ParsableByteArray) this.delegate).data, 0, tag, 0, 10);
                input.peekFully(tag, 10, size);
                metadata = new Id3Decoder(framePredicate).decode(tag, tagLength);
            } else {
                input.advancePeek(size);
            }
            bytesRead += tagLength;
        }
        // Rewinds the peek and then advances it past every tag found. For example, tags of size
        // 100 and 50 leave the peek 110 + 60 = 170 bytes in, while the read position stays where
        // it was.
        input.resetPeek();
        input.advancePeek(bytesRead);
        return metadata;
    }

    public final void writeBool(int fieldNumber, boolean value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.delegate;
        output.writeBool(fieldNumber, value);
    }

    public final void writeBytes(int fieldNumber, ByteString bytes) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.delegate;
        output.writeBytes(fieldNumber, bytes);
    }

    /**
     * Writes the double's raw 64-bit pattern as a fixed64 field, keeping NaN payloads as they are.
     */
    public final void writeDouble(final int fieldNumber, final double value) throws IOException
    {
        final CodedOutputStream output = (CodedOutputStream)this.delegate;
        output.getClass();
        output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public final void writeUInt32(final int fieldNumber, final int value) throws IOException
    {
        ((CodedOutputStream) this.delegate).writeUInt32(fieldNumber, value);
    }

    /**
     * Signed fixed32 uses the same four bytes as fixed32.
     */
    public final void writeSFixed32(final int fieldNumber, final int value) throws IOException {
        ((CodedOutputStream) this.delegate).writeFixed32(fieldNumber, value);
    }
}

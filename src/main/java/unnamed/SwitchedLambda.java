/*
 * Single-argument callbacks for many unrelated jobs, packed into one class: the constructor stores
 * a receiver and a kind, and invoke casts the receiver and the argument to the types that kind
 * expects and runs that body. Most bodies apply the argument to the receiver and return Unit; the
 * scroll kinds return the consumed distance, and a few return a boolean, string or new object. A
 * kind paired with a receiver of the wrong type fails with ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import io.github.bralefen.honorduo.ui.RestartController;
import io.github.bralefen.honorduo.ui.SettingsRepository;
import io.github.bralefen.honorduo.ui.SettingsScreenKt;

import java.util.List;
import java.util.concurrent.CancellationException;

/** One-argument lambda whose body is chosen by {@link #kind}. */
public final class SwitchedLambda implements UnaryFunction {
    /**
     * Selects the body run by invoke; values 0 to 28 have their own cases, and any other value
     * runs the default body.
     */
    public final byte kind;
    /**
     * Object the selected body works on; its expected type depends on kind.
     */
    public final Object receiver;

    /**
     * Builds the kind-3 callback that completes task; parent is not stored.
     */
    public SwitchedLambda(CompletableTask task, TaskParent parent) {
        kind = 3;
        this.receiver = task;
    }

    @Override
    public final Object invoke(Object obj) {
        Object receiver = this.receiver;
        switch (kind) {
            case 0: {
                EffectOwner owner = (EffectOwner) receiver;
                EffectScope scope = (EffectScope) obj;
                // The scope argument is not used; the disposer is built from the owner with tag 7.
                return new EffectDisposer(owner, (byte) 7);
            }
            case 1: {
                // The scroll delta arrives negated; the consumed part is returned negated as well.
                LazyScrollState scrollState = (LazyScrollState) receiver;
                float floatValue = -(Float) obj;
                float consumed = 0.0f;
                // The drag proceeds only if the state can scroll in the direction of the delta;
                // otherwise consumed stays 0.
                if ((!(floatValue < 0.0f) || scrollState.canScrollForward()) && (!(floatValue > 0.0f) || scrollState.canScrollBackward())) {
                    // Pending scroll must be within half a pixel before a new delta is added.
                    if (!(Math.abs(scrollState.pendingScroll) <= 0.5f)) {
                        StateChecks.fail("entered drag with non-zero pending scroll");
                    }
                    scrollState.dragStarted = true;
                    scrollState.pendingScroll += floatValue;
                    // Sub-pixel remainders stay in pendingScroll until they add up to more than
                    // half a pixel.
                    if (Math.abs(scrollState.pendingScroll) > 0.5f) {
                        float pending = scrollState.pendingScroll;
                        int round = Math.round(pending);
                        // The current layout is shifted by the rounded amount without remeasuring;
                        // a null shift leads to the remeasure branch below.
                        LazyLayoutResult shifted = ((LazyLayoutResult) scrollState.layoutResultState.getValue()).shiftedBy(round, !scrollState.lookaheadEnabled);
                        LazyLayoutResult result = null;
                        if (shifted != null) {
                            LazyLayoutResult approach = scrollState.approachResult;
                            // When an approach result exists it must shift as well, otherwise the
                            // plain shifted result is dropped.
                            if (approach != null) {
                                LazyLayoutResult shiftedApproach = approach.shiftedBy(round, true);
                                if (shiftedApproach != null) {
                                    scrollState.approachResult = shiftedApproach;
                                    result = shifted;
                                }
                            } else {
                                result = shifted;
                            }
                        }
                        if (result != null) {
                            scrollState.applyMeasureResult(result, scrollState.lookaheadEnabled, true);
                            scrollState.remeasureTrigger.setValue(Unit.INSTANCE);
                            // The reported amount is what pendingScroll lost while the result was
                            // applied.
                            scrollState.notifyScrolled(pending - scrollState.pendingScroll, result);
                        } else {
                            RemeasureHandle remeasurement = scrollState.remeasurement;
                            if (remeasurement != null) {
                                remeasurement.forceRemeasure();
                            }
                            scrollState.notifyScrolled(pending - scrollState.pendingScroll, scrollState.currentLayoutResult());
                        }
                    }
                    // Whatever remains beyond half a pixel is not consumed: it is taken off the
                    // delta and cleared. For example, a delta of -10 with -2 still pending gives a
                    // consumed -8, which is returned as 8.
                    if (!(Math.abs(scrollState.pendingScroll) <= 0.5f)) {
                        floatValue -= scrollState.pendingScroll;
                        scrollState.pendingScroll = 0.0f;
                    }
                    consumed = floatValue;
                }
                return -consumed;
            }
            case 2: {
                ValueFilter filter = (ValueFilter) receiver;
                // A null filter accepts every value.
                if (filter != null) {
                    return filter.accept(obj);
                }
                return Boolean.TRUE;
            }
            case 3: {
                CompletableTask task = (CompletableTask) receiver;
                Throwable cause = (Throwable) obj;
                // The throwable is ignored; the task is completed with null whatever the cause.
                task.complete(null);
                return Unit.INSTANCE;
            }
            case 4: {
                JsonListAdapter adapter = (JsonListAdapter) receiver;
                String str = (String) obj;
                // getClass serves as a null check and throws NullPointerException for a null
                // string.
                str.getClass();
                JsonFormat format = JsonConfig.FORMAT;
                format.getClass();
                JsonReader reader = JsonReaders.createReader(format, str);
                // The whole string is decoded as the adapter's list, and then the reader must be
                // at the end of the input.
                Object decoded = new JsonObjectDecoder(format, JsonMode.OBJ, reader, adapter.descriptor, null).decode(adapter);
                // Token 10 marks the end of the input.
                if (reader.nextToken() != 10) {
                    JsonReader.fail(reader, "Expected EOF after parsing, but had " + ((String) reader.source).charAt(reader.position - 1) + " instead", 0, null, 6);
                    throw null;
                }
                List list = (List) decoded;
                // The decoded list is copied into a new StateList, which is what the caller
                // receives.
                StateList stateList = new StateList();
                stateList.addAll(list);
                return stateList;
            }
            case 5: {
                LoadStatusHolder holder = (LoadStatusHolder) receiver;
                LoadStatus loadStatus = (LoadStatus) obj;
                holder.status.setValue(loadStatus);
                return Unit.INSTANCE;
            }
            case 6:
                ((EventConsumer) receiver).consume((InputEvent) obj);
                // The event is always reported as consumed.
                return Boolean.TRUE;
            case 7: {
                ListSource source = (ListSource) receiver;
                ListTarget target = (ListTarget) obj;
                target.getClass();
                List list = source.items;
                list.getClass();
                // The target gets the source's list reference itself, so both share one list.
                target.items = list;
                return Unit.INSTANCE;
            }
            case 8: {
                StructureDescriptor descriptor = (StructureDescriptor) receiver;
                int index = (Integer) obj;
                // Describes one element; for example, index 0 named "id" with serial name
                // "kotlin.Int" gives "id: kotlin.Int".
                return descriptor.elementName(index) + ": " + descriptor.elementDescriptor(index).serialName();
            }
            case 9: {
                MotionListenerState listenerState = (MotionListenerState) receiver;
                MotionEvent event = (MotionEvent) obj;
                ((MotionListener) listenerState.currentListener()).invoke(event);
                return Unit.INSTANCE;
            }
            case 10:
                ((ResultSink) receiver).send(obj);
                return Unit.INSTANCE;
            case 11: {
                RecomposerController recomposer = (RecomposerController) receiver;
                Throwable th = (Throwable) obj;
                // The completion throwable becomes the cause of the cancellation passed on below.
                CancellationException cancellation = new CancellationException("Recomposer effect job completed");
                cancellation.initCause(th);
                // All changes happen under stateLock, so the runner job, state and close cause
                // change together.
                synchronized (recomposer.stateLock) {
                    JobHandle runnerJob = recomposer.runnerJob;
                    // While a runner job exists, the state moves to ShuttingDown and the job is
                    // cancelled; the final step runs in the completion callback tagged 10.
                    if (runnerJob != null) {
                        StateFlowValue state = recomposer.state;
                        RecomposerState shuttingDown = RecomposerState.ShuttingDown;
                        state.getClass();
                        state.compareAndSet(null, shuttingDown);
                        runnerJob.cancel(cancellation);
                        recomposer.workContinuation = null;
                        runnerJob.invokeOnCompletion(new CompletionCallback(recomposer, th, (byte) 10));
                    } else {
                        // Without a runner job the recomposer goes straight to ShutDown and keeps
                        // the cancellation as its close cause.
                        recomposer.closeCause = cancellation;
                        StateFlowValue state = recomposer.state;
                        RecomposerState shutDown = RecomposerState.ShutDown;
                        state.getClass();
                        state.compareAndSet(null, shutDown);
                    }
                }
                return Unit.INSTANCE;
            }
            case 12:
                ((EventReceiver) receiver).receive((EventPayload) obj);
                return Unit.INSTANCE;
            case 13: {
                ValueFilter filter = ((FilterHolder) receiver).filter;
                // Same rule as kind 2, but the filter is read from the holder on each call.
                return filter != null ? filter.accept(obj) : Boolean.TRUE;
            }
            case 14: {
                ScrollPosition position = (ScrollPosition) receiver;
                float floatValue2 = (Float) obj;
                IntState valueState = position.valueState;
                // Target position: the current int value plus the delta plus the fraction left
                // over from earlier calls.
                float absolute = valueState.intValue() + floatValue2 + position.accumulator;
                float coerced = MathUtils.coerceIn(absolute, 0.0f, position.maxValueState.intValue());
                boolean unchanged = absolute == coerced;
                float consumed = coerced - valueState.intValue();
                // Only whole steps are stored, and the rest carries over to the next call. For
                // example, value 10, delta 2.7 and no carry give 12.7, then value 13 and a carry
                // of -0.3, provided the maximum is 13 or more.
                int rounded = Math.round(consumed);
                valueState.setIntValue(valueState.intValue() + rounded);
                position.accumulator = consumed - rounded;
                // The full delta is reported when no clamping happened; otherwise only the part
                // that moved the position is reported.
                if (!unchanged) {
                    floatValue2 = consumed;
                }
                return floatValue2;
            }
            case 15: {
                OffsetTransformer transformer = (OffsetTransformer) receiver;
                PackedOffset offset = (PackedOffset) obj;
                long transformed = transformer.transform(transformer.origin, offset.packed, transformer.bounds);
                // The offset travels packed in a long, and the transformed long is wrapped again.
                return new PackedOffset(transformed);
            }
            case 16: {
                SelectionGestureHandler handler = (SelectionGestureHandler) receiver;
                PointerChange change = (PointerChange) obj;
                long pointerPosition = change.position;
                TextSelectionState selectionState = (TextSelectionState) handler.selectionState;
                boolean handled = false;
                // The selection is extended by word only for an enabled field with non-empty text
                // and a computed layout.
                if (selectionState.isEnabled() && selectionState.currentValue().annotatedText.text.length() != 0) {
                    TextLayoutState layoutState = selectionState.layoutState;
                    if (layoutState != null && layoutState.layoutResult() != null) {
                        handler.updateSelection(selectionState.currentValue(), pointerPosition, false, SelectionAdjustment.BY_WORD);
                        handled = true;
                    }
                }
                if (handled) {
                    // The pointer change is consumed only when the selection was updated.
                    change.consume();
                }
                return Unit.INSTANCE;
            }
            case 17: {
                SemanticsBlock block = (SemanticsBlock) receiver;
                SemanticsSetters.apply((SemanticsReceiver) obj, block.action);
                return Unit.INSTANCE;
            }
            case 18: {
                FloatSupplier supplier = (FloatSupplier) receiver;
                ((List) obj).add((Float) supplier.invoke());
                // Always returns true, whatever add reports.
                return true;
            }
            case 19: {
                ValueSupplier supplier = (ValueSupplier) receiver;
                // The argument is only null-checked; the supplier's value is returned.
                obj.getClass();
                return supplier.invoke();
            }
            case 20:
                return SettingsRepository.writeBooleansEdit((PreferenceEntry[]) receiver, (SharedPreferences.Editor) obj);
            case 21: {
                SettingsRepository repository = (SettingsRepository) receiver;
                return SettingsScreenKt.saveIntSetting((Integer) obj, repository);
            }
            case 22:
                return SettingsScreenKt.createRestartHandler((RestartController) receiver, (EffectScope) obj);
            case 23: {
                ShadowLayerBlock shadow = (ShadowLayerBlock) receiver;
                LayerScope layerScope = (LayerScope) obj;
                float elevation = shadow.elevation;
                // Elevation is stored unscaled and is multiplied by the layer's density here.
                layerScope.setShadowElevation(layerScope.getDensity() * elevation);
                layerScope.setShape(shadow.shape);
                layerScope.setClip(shadow.clip);
                layerScope.setAmbientShadowColor(shadow.ambientColor);
                layerScope.setSpotShadowColor(shadow.spotColor);
                return Unit.INSTANCE;
            }
            case 24: {
                LayerPropertiesNode node = (LayerPropertiesNode) receiver;
                LayerScope layerScope = (LayerScope) obj;
                layerScope.setScaleX(node.scaleX);
                layerScope.setScaleY(node.scaleY);
                layerScope.setAlpha(node.alpha);
                // Translation, rotation, render effect, compositing strategy and color filter are
                // reset to fixed values; scale, alpha, elevation, camera distance, origin, shape,
                // clip, shadow colors, blend mode and layer option come from the node.
                layerScope.setTranslationX(0.0f);
                layerScope.setTranslationY(0.0f);
                layerScope.setShadowElevation(node.shadowElevation);
                layerScope.setRotationX(0.0f);
                layerScope.setRotationY(0.0f);
                layerScope.resetRotationZ();
                layerScope.setCameraDistance(node.cameraDistance);
                layerScope.setTransformOrigin(node.transformOrigin);
                layerScope.setShape(node.shape);
                layerScope.setClip(node.clip);
                layerScope.setRenderEffect(null);
                layerScope.setAmbientShadowColor(node.ambientShadowColor);
                layerScope.setSpotShadowColor(node.spotShadowColor);
                layerScope.setCompositingStrategy(0);
                layerScope.setBlendMode(node.blendMode);
                layerScope.resetColorFilter();
                layerScope.setLayerOption(node.layerOption);
                return Unit.INSTANCE;
            }
            case 25: {
                SnapshotFlowManager manager = (SnapshotFlowManager) receiver;
                SnapshotRef snapshot = manager.snapshot;
                snapshot.getClass();
                if (!Comparisons.areEqual(manager.snapshot, snapshot)) {
                    SnapshotChecks.fail("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions");
                }
                WatchSet watchSet = manager.watchSet;
                Object soleWatched = manager.soleWatchedObject;
                // Watched objects start in a single field and move into a WatchSet when a second
                // one arrives, so at most one of the two is set.
                if (watchSet == null) {
                    if (soleWatched == null) {
                        manager.soleWatchedObject = obj;
                    } else {
                        WatchSet empty = EmptySets.EMPTY;
                        WatchSet newWatchSet = new WatchSet();
                        newWatchSet.add(soleWatched);
                        newWatchSet.add(obj);
                        manager.watchSet = newWatchSet;
                        manager.soleWatchedObject = null;
                    }
                } else {
                    if (soleWatched != null) {
                        SnapshotChecks.fail("workingSoleWatchedObject must be null when workingWatchSet is non-null");
                    }
                    watchSet.add(obj);
                }
                return Unit.INSTANCE;
            }
            case 26: {
                ScaleLayerNode node = (ScaleLayerNode) receiver;
                LayerScope layerScope = (LayerScope) obj;
                layerScope.getClass();
                AnimatedValue scale = node.scale;
                // The same current value drives both axes, so scaling is uniform.
                layerScope.setScaleX(((Number) scale.currentValue()).floatValue());
                layerScope.setScaleY(((Number) scale.currentValue()).floatValue());
                return Unit.INSTANCE;
            }
            case 27: {
                ReadObserver observer = (ReadObserver) receiver;
                synchronized (observer.lock) {
                    ScopeMap scopeMap = observer.currentScopeMap;
                    scopeMap.getClass();
                    Object scope = scopeMap.currentScope;
                    scope.getClass();
                    int token = scopeMap.currentToken;
                    ReadCountMap reads = scopeMap.currentReads;
                    // The read map for the current scope is created on the first read and
                    // registered in scopeReads before the read is recorded.
                    if (reads == null) {
                        reads = new ReadCountMap();
                        scopeMap.currentReads = reads;
                        scopeMap.scopeReads.put(scope, reads);
                    }
                    scopeMap.recordRead(obj, token, scope, reads);
                }
                return Unit.INSTANCE;
            }
            case 28: {
                ReleaseHandle handle = (ReleaseHandle) receiver;
                ((ReleaseEvent) obj).getClass();
                // The event is only null-checked; any event releases the handle.
                handle.release();
                return Unit.INSTANCE;
            }
            default: {
                BinaryFunction callback = (BinaryFunction) receiver;
                // The animation's velocity vector is turned back into a value with the default
                // converter and passed, together with the current value, to the callback.
                VectorConverter converter = VectorConverters.DEFAULT_CONVERTER;
                AnimationScope animationScope = (AnimationScope) obj;
                callback.invoke(animationScope.valueState.getValue(), converter.fromVector.invoke(animationScope.velocity));
                return Unit.INSTANCE;
            }
        }
    }

    public SwitchedLambda(Object receiver, byte kind) {
        this.kind = kind;
        this.receiver = receiver;
    }
}

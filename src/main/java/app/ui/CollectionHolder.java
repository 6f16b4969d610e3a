/*
 * Serves several unrelated jobs through one class: the kind code set by each constructor decides
 * what the four untyped fields hold and which methods may be called. One holder can adapt platform
 * action-mode callbacks, convert XML values, match transforms, dispatch async calls through
 * waiting and running deques, sort a dependency graph, write a JSON any-getter, or index emoji
 * code points from a flat table. Methods cast the fields to the types their constructor stored, so
 * calling a method on a holder of another kind fails at the cast or on a null field. XML work
 * chains holders: a kind-11 holder opens a session per read or write and builds a kind-14 holder
 * for it. Field converters are a default-kind holder paired with a kind-13 holder that shares the
 * outer holder's Support.
 */
package app.ui;

import app.action.ActionCallback;
import app.action.ActionModeBase;
import app.action.ActionModeWrapper;
import app.collection.LongIndexMap;
import app.collection.LookupMap;
import app.collection.ObjectMap;
import app.compat.CompatFactory;
import app.compat.PropertyAccessor;
import app.compat.TypedAnnotatedElement;
import app.compat.ValueHolder;
import app.config.StorageUtils;
import app.convert.Converter;
import app.serial.Composite;
import app.device.Names;
import app.device.Preconditions;
import app.device.SchemaInfo;
import app.filter.InputFilter;
import app.flat.FlatTable;
import app.helper.ViewHelper;
import app.http.AsyncCall;
import app.http.RealCall;
import app.introspect.MemberAccessor;
import app.limits.LengthValidator;
import app.menu.MenuBuilder;
import app.menu.MenuItemWrapper;
import app.menu.MenuWrapper;
import app.metadata.MetadataItem;
import app.pool.InstancePool;
import xml.tree.SessionPublisher;
import xml.tree.LogFileManager;
import xml.tree.PersistenceException;
import app.serial.Chain;
import app.serial.Collector;
import app.serial.ConversionException;
import app.serial.Label;
import app.serial.Section;
import app.serial.Session;
import app.serial.Support;
import app.serial.TextConverter;
import app.serialize.NamedProperty;
import app.serialize.SerializerContext;
import app.serialize.TypedProperty;
import app.serialize.ValueSerializer;
import app.serializers.MapSerializer;
import app.strategy.Strategy;
import app.support.SupportMenuItem;
import app.template.VariableResolver;
import app.text.TextBuffer;
import app.transform.Matcher;
import app.transform.Transform;
import app.types.ClassType;
import app.util.NamedThreadFactory;
import app.util.Util;
import app.wrapper.MultiRoleDelegate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.camera.core.impl.X_2;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import xml.tree.EventReader;
import xml.tree.Format;
import xml.tree.Formatter;
import xml.tree.InputElement;
import xml.tree.InputNode;
import xml.tree.InputStack;
import xml.tree.Mode;
import xml.tree.Node;
import xml.tree.NodeList;
import xml.tree.NodeMap;
import xml.tree.OutputNode;
import xml.tree.OutputStack;
import xml.tree.Position;
import xml.tree.ProviderFactory;
import xml.tree.XmlAttribute;
import xml.tree.XmlElement;
import xml.tree.XmlProviders;

public class CollectionHolder implements ActionCallback, Converter, TextConverter, Matcher {
    /**
     * Chooses which constructor built this holder and so what the four untyped fields below carry;
     * every method casts them to the types that constructor stored, so a method must only be used
     * on a holder of the matching kind.
     */
    public final int kind;
    public Object holder;
    public Object target;
    public Object extra;
    public Object source;
    /**
     * Builds a code-point index from a flat table of emoji metadata: a char array of code points
     * in source and a trie in target keyed by each emoji's code point sequence.
     */
    public CollectionHolder(Typeface typeface, FlatTable table) {
        this.kind = 5;
        this.extra = typeface;
        this.holder = table;
        androidx.emoji2.text.MetadataRepoNode trie = new androidx.emoji2.text.MetadataRepoNode(1024);
        this.target = trie;
        // Slot 6 holds a relative offset, and zero means the vector is absent, so the array gets
        // length zero. Otherwise the offset is followed to the vector, whose first int is its
        // entry count, and that count is doubled to size the char array; three entries give a
        // six-char array.
        int intvalue = table.offset(6);
        int i1 = 0;
        if (intvalue != 0) {
            i1 = intvalue + table.position;
            i1 = ((ByteBuffer)table.buffer).getInt(i1 + ((ByteBuffer)table.buffer).getInt(i1)) * 2;
        }
        this.source = new char[i1];
        // The same vector length is read again to bound the loop over entries.
        int listOffset = table.offset(6);
        if (listOffset != 0) {
            i1 = ((ByteBuffer)table.buffer).getInt((listOffset + table.position) + ((ByteBuffer)table.buffer).getInt((listOffset + table.position)));
        } else {
            i1 = 0;
        }
        for (int i = 0; i < i1; i++) {
            androidx.emoji2.text.EmojiMetadata metaEmoji = new androidx.emoji2.text.EmojiMetadata(this, i);
            MetadataItem item = metaEmoji.getMetadataItem();
            // A zero offset for slot 4 means no code point is stored, so code point 0 is written
            // for that entry.
            int codePointIndex = item.offset(4);
            if (codePointIndex != 0) {
                codePointIndex = item.position + codePointIndex;
                codePointIndex = ((ByteBuffer)item.buffer).getInt(codePointIndex);
            } else {
                codePointIndex = 0;
            }
            // Each emoji occupies two chars in the code point array
            Character.toChars(codePointIndex, (char[])this.source, i * 2);
            // An empty code point sequence is rejected before insertion because the trie is given
            // the last index, length minus one, which would be -1.
            Preconditions.check("invalid metadata codepoint length", metaEmoji.getCodepointsLength() > 0);
            int emojiCodesLength = metaEmoji.getCodepointsLength() - 1;
            ((androidx.emoji2.text.MetadataRepoNode) this.target).put(metaEmoji, 0, emojiCodesLength);
        }
    }
    /**
     * Kind 16 keeps the application context rather than the given one, and a copy of the list so
     * later changes to the caller's list do not show here. It also keeps the preferences that
     * isLowStorage reads from extra, which may be null.
     */
    public CollectionHolder(Context context, Activity activity, List list, SharedPreferences preferences) {
        this.kind = 16;
        this.holder = context.getApplicationContext();
        this.target = activity;
        this.source = new ArrayList(list);
        this.extra = preferences;
    }

    /**
     * Kind 7 adapts a platform action-mode callback: target collects one wrapper per mode and
     * extra caches one wrapper per menu, both filled lazily by the callback methods.
     */
    public CollectionHolder(Context context, ActionMode.Callback callback) {
        this.kind = 7;
        this.source = context;
        this.holder = callback;
        this.target = new ArrayList();
        this.extra = new LookupMap();
    }

    /**
     * Kind 6 writes an any-getter; extra is set only when the handler is a MapSerializer and stays
     * null otherwise, which is how serializeAnyGetter chooses between writing map fields and
     * delegating to the handler.
     */
    public CollectionHolder(NamedProperty propertyName, MemberAccessor possibleDescriptor, ValueSerializer handler) {
        this.kind = 6;
        this.source = possibleDescriptor;
        this.holder = propertyName;
        this.target = handler;
        if (handler instanceof MapSerializer) {
            this.extra = (MapSerializer)handler;
        }
    }

    /**
     * Kind 13 keeps the outer holder's Support, taken from its target, as source and leaves target
     * null so resolveAttributeType falls back to the annotated type. Any other kind builds such a
     * kind-13 holder in holder and uses the type's raw class as target. read, write and
     * readTransformed then reach the Support through that inner holder and the variable resolver
     * through the outer holder's holder field.
     */
    public CollectionHolder(CollectionHolder outer, ClassType type, int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 13 :
                this.source = (Support) outer.target;
                this.target = null;
                this.holder = outer;
                this.extra = type;
                return;

            default :
                this.holder = new CollectionHolder(outer, type, 13);
                this.target = type.rawType;
                this.source = outer;
                this.extra = type;
                return;
        }

    }

    /**
     * Kind 3 creates the dispatcher's deques: waiting calls in source, running calls in target,
     * and a third queue in extra that promoteAndExecute only sizes. holder stays null until an
     * executor is first needed.
     */
    public CollectionHolder(int type) {
        this.kind = type;
        switch (this.kind) {
            case 3 :
                this.source = new ArrayDeque();
                this.target = new ArrayDeque();
                this.extra = new ArrayDeque();
                return;

            // Kind 4 keeps in source the map from each node to the list of nodes it depends on,
            // which visit walks.
            case 4 :
                this.holder = new InstancePool(10);
                this.source = new LookupMap();
                this.target = new ArrayList();
                this.extra = new HashSet();
                return;

            // Kind 11 assembles the XML persister: a strategy whose stack holds two strategies and
            // a chain over a fresh map, and a Support built from it with a validator and the
            // format. It also keeps a session holder with a thread-local slot, and the format
            // again in extra for writeTo.
            case 11 :
                HashMap map = new HashMap();

                Strategy strategy = new Strategy(2);
                Stack stack = new Stack();
                strategy.state = stack;
                Strategy first = new Strategy(0);
                first.state = null;
                stack.push(first);
                Strategy second = new Strategy(1);
                second.state = null;
                ((Stack) strategy.state).push(second);
                Chain chain = new Chain(1);
                chain.base = null;
                chain.data = map;
                ((Stack) strategy.state).push(chain);

                ViewHelper helper = new ViewHelper(28);
                Format format = new Format(0);

                LengthValidator validator = new LengthValidator(13);
                this.target = new Support(strategy, validator, format);

                ViewHelper sessions = new ViewHelper(23);
                sessions.value = new ThreadLocal();

                this.holder = sessions;
                this.source = helper;
                this.extra = format;
                return;

            // Any other kind starts with empty maps and a sparse array and sets no further state.
            default :
                this.holder = new ObjectMap();
                this.target = new SparseArray();

                this.extra = new LongIndexMap();

                this.source = new ObjectMap();
                return;
        }
    }


    /**
     * Kind 2 stores only the given value; the other fields stay null.
     */
    public CollectionHolder(Object value) {
        this.kind = 2;
        this.holder = value;
    }

    public CollectionHolder(Object first, Iterable items, Object second, Object third, int kind) {
        this.kind = kind;
        this.holder = first;
        this.source = items;
        this.target = second;
        this.extra = third;
    }

    /**
     * Only the kind is stored; all four fields stay null.
     */
    public CollectionHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 14 is built per read or write call with that call's session. Its variable resolver gets
     * three text buffers for input, variable name and output, and a filter chain whose data is
     * this holder and whose base is the Support.
     */
    public CollectionHolder(ViewHelper helper, Support support, Session session) {
        this.kind = 14;
        Chain chain = new Chain(0);
        chain.data = this;
        chain.base = support;
        VariableResolver resolver = new VariableResolver();
        resolver.input = new TextBuffer(6);
        resolver.variable = new TextBuffer(6);
        resolver.output = new TextBuffer(6);
        resolver.filter = chain;
        this.holder = resolver;
        this.source = helper;
        this.target = support;
        this.extra = session;
    }

    /**
     * Forwards a click to the platform callback with the cached wrapper for the mode; the menu
     * item is wrapped anew on each click, unlike menus, which are cached in extra.
     */
    @Override
    public boolean onActionItemClicked(ActionModeBase mode, MenuItem menuItem) {
        return ((ActionMode.Callback)this.holder).onActionItemClicked(getActionModeWrapper(mode), new MenuItemWrapper((Context)this.source, (SupportMenuItem)menuItem));
    }

    /**
     * Kind 9 fills an existing instance from the node; any other kind converts a single value,
     * checking element nodes for a class override or a reference first.
     */
    @Override
    public Object read(InputNode node) throws PersistenceException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException {
        switch (this.kind) {
            case 9: {
                LogFileManager instance = (LogFileManager) this.extra;
                Object value = instance.getInstance();
                SchemaInfo schema = (SchemaInfo) this.target;

                Section section = (Section) schema.section;
                instance.setInstance(value);
                // Parts are read into the same object in a fixed order: schema, then the text
                // label if the section has one, then attributes and elements. Only after all of
                // them succeed is the value passed to the collector, so a failure part-way commits
                // nothing.
                Composite composite = (Composite) this.holder;
                composite.readSchema(node, value, schema);
                Label text = section.getText();
                if (text != null) {
                    composite.readText(node, value, text);
                }

                composite.readAttributes(node, value, section);
                composite.readElements(node, value, section);
                ((Collector) this.source).commit(value);
                return value;
            }
            default: {
                // Attribute nodes carry plain text and are always converted directly; only
                // elements can name an override class or refer to an earlier object.
                boolean element = node.isElement();
                Class expected = (Class) this.target;
                Object value;
                if (element) {
                    CollectionHolder hld = (CollectionHolder) this.holder;
                    PropertyAccessor accessor = hld.resolveAttributeType(node);
                    Class type = (Class) hld.target;
                    if (type == null) {
                        type = ((TypedAnnotatedElement) hld.extra).getType();
                    }

                    CollectionHolder hldInner = (CollectionHolder) hld.holder;
                    LogFileManager instance;
                    // Without an override the instance is created from the support's helper and
                    // the declared type, which falls back to the kind-13 holder's annotated
                    // element type when its target is null.
                    if (accessor == null) {
                        ViewHelper helper = ((Support) hldInner.target).helper;
                        instance = new LogFileManager(helper, type);
                    } else {
                        instance = new LogFileManager(hldInner, accessor);
                    }
                    // A reference reuses the object already recorded; otherwise the node text is
                    // converted and recorded as the instance.
                    if (!instance.isReference()) {
                        value = readTransformed(node, expected);
                        instance.setInstance(value);
                    } else {
                        value = instance.getInstance();
                    }
                } else {
                    value = readTransformed(node, expected);
                }
                return value;
            }
        }
    }

    @Override
    public Object readExisting(InputNode node, Object existing) throws PersistenceException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException {
        // Only fresh reads are supported; a non-null existing value is rejected with the target
        // class and annotated element in the message.
        if (existing != null) {
            throw new PersistenceException("Can not read existing %s for %s", (Class)this.target, (TypedAnnotatedElement)this.extra);
        }
        return read(node);
    }

    @Override
    public void write(OutputNode node, Object value) throws NoSuchMethodException, ConversionException {
        // Conversion goes through the kind-13 holder's Support; a null result leaves the node
        // value unset.
        String text = ((CollectionHolder) this.holder).toText(value);
        if (text != null) {
            node.setValue(text);
        }
    }

    /**
     * Menus are wrapped once and cached in extra, keyed by the original menu, so repeated prepare
     * calls hand the callback the same wrapper.
     */
    @Override
    public boolean onPrepareActionMode(ActionModeBase mode, Menu menu) {
        ActionModeWrapper actionModeWrapper = getActionModeWrapper(mode);
        LookupMap menus = (LookupMap)this.extra;
        Menu reverse = (Menu)menus.getOrDefault(menu, null);
        if (reverse == null) {
            reverse = new MenuWrapper((Context)this.source, (MenuBuilder)menu);
            menus.put(menu, reverse);
        }
        return ((ActionMode.Callback)this.holder).onPrepareActionMode(actionModeWrapper, reverse);
    }

    /**
     * Finds a transform registered for the runtime class of value and lets it write the text;
     * value must not be null since getClass is called on it. Enums and other classes take the same
     * lookup, and a missing transform raises ConversionException.
     */
    public String toText(Object value) throws NoSuchMethodException, ConversionException {
        Class valueClass = value.getClass();

        Support support = (Support) this.source;
        if (valueClass.isEnum()) {
            Transform transform = support.transformer.lookup(valueClass);
            if (transform == null) {
                throw new ConversionException("Transform of %s not supported", new Object[]{valueClass}, 10);
            }
            return transform.write(value);
        } else {
            Transform transform = support.transformer.lookup(valueClass);
            if (transform == null) {
                throw new ConversionException("Transform of %s not supported", new Object[]{valueClass}, 10);
            }
            String text = transform.write(value);
            return text;

        }
    }

    /**
     * Removes the finished call from the given in-flight deque under this holder's lock, failing
     * with AssertionError when it is not there. It then promotes waiting calls outside the lock so
     * the freed capacity is used at once.
     */
    public void finish(ArrayDeque calls, Object call) {
        synchronized (this) {
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        promoteAndExecute();
    }

    /**
     * The host counter is decremented before promotion runs, so a call held back only by its
     * host's limit can be promoted by this same finish.
     */
    public void finished(AsyncCall call) {
        call.callsPerHost.decrementAndGet();
        finish((ArrayDeque) this.target, call);
    }

    /**
     * Finds the wrapper by identity of the mode with a linear scan, and creates and appends one
     * the first time a mode is seen. Nothing in this class removes entries, so a mode keeps the
     * same wrapper for its whole life.
     */
    public ActionModeWrapper getActionModeWrapper(ActionModeBase mode) {
        ArrayList actionModes = (ArrayList) this.target;
        int i1 = 0;
        int i2 = actionModes.size();
        while (i1 < i2) {
            ActionModeWrapper wrapper =
                    (ActionModeWrapper) actionModes.get(i1);
            if (wrapper != null && wrapper.mode == mode) {
                return wrapper;
            } else {

                i1++;
            }
        }
        Context context = (Context)this.source;
        ActionModeWrapper actionMode = new ActionModeWrapper(context, mode);

        actionModes.add(actionMode);
        return actionMode;
    }

    // Depth-first visit that appends each node after its dependencies
    public void visit(Object node, ArrayList list, HashSet cyc_state) {
        // Returns early for nodes already placed, so shared dependencies are appended once.
        // cyc_state holds only the nodes on the current path, and each is removed before its node
        // is appended, so meeting a node still on the path means a cycle. With A depending on B
        // and B on C, visiting A yields C, B, A.
        if (list.contains(node)) {
            return;
        }
        if (cyc_state.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        cyc_state.add(node);

        LookupMap object_to_indegree_map = (LookupMap) this.source;
        ArrayList adj_objects = (ArrayList) object_to_indegree_map.getOrDefault(node, null);
        if (adj_objects != null) {
            int size = adj_objects.size();
            for (int i_adj = 0; i_adj < size; ++i_adj) {
                Object missing_obj = adj_objects.get(i_adj);
                visit(missing_obj, list, cyc_state);
            }
        }

        cyc_state.remove(node);
        list.add(node);
    }

    /**
     * A null any-getter result writes nothing, and a non-map result is reported through the
     * context. A map is written field by field through extra when the handler is a MapSerializer,
     * otherwise handed whole to the handler in target.
     */
    public void serializeAnyGetter(Object bean, JsonGenerator generator, SerializerContext context) {
        MemberAccessor anyGetterWriter = (MemberAccessor)this.source;
        Object value = anyGetterWriter.getValue(bean);
        if (value == null) {
            return;
        }
        if (!(value instanceof Map)) {
            ((TypedProperty)this.holder).getType();
            context.reportError("Value returned by 'any-getter' " + anyGetterWriter.getName() + "() not java.util.Map but " + value.getClass().getName());
            throw null;
        }
        MapSerializer map = (MapSerializer) this.extra;
        if (map != null) {
            map.serializeFields((Map)value, generator, context);
            return;
        }
        ((ValueSerializer) this.target).serialize(value, generator, context);
    }

    /**
     * Returns the type a node's attributes ask for, or null when the declared type applies. The
     * class and length attributes are removed from the node's map, so later attribute reading does
     * not see them as ordinary fields.
     */
    public PropertyAccessor resolveAttributeType(InputNode node) throws PersistenceException, ClassNotFoundException {
        Position location = null;
        PropertyAccessor attributeType = null;
        ValueHolder valHolder;

        NodeList attributes = node.getAttributes();
        if (attributes == null) {
            throw new PersistenceException("No attributes for %s", node);
        }

        AbstractMap attributeMap = (NodeMap) attributes;
        Node classAttribute = (InputNode) attributeMap.remove("class");

        TypedAnnotatedElement annotatedElement = (TypedAnnotatedElement) extra;
        Class defaultType = annotatedElement.getType();
        Class actualType = defaultType.isArray() ? defaultType.getComponentType() : defaultType;

        if (classAttribute != null) {
            String className = classAttribute.getValue();
            // The class is loaded with the thread's context loader, or CompatFactory's loader when
            // none is set; an unknown name propagates ClassNotFoundException.
            ClassLoader localClassLoader = Thread.currentThread().getContextClassLoader();
            if (localClassLoader == null) {
                localClassLoader = CompatFactory.class.getClassLoader();
            }
            Class clazz = localClassLoader.loadClass(className);
            actualType = clazz;
        }

        // Array types always get a holder, carrying the component type or the override. Other
        // types get one only when the override differs: a declared Number with class
        // java.lang.Integer gives a holder of Integer, while no class attribute gives null.
        Class localType = annotatedElement.getType();
        if (localType.isArray()) {
            Node lengthAttribute = (InputNode) attributeMap.remove("length");
            Integer length;
            if (lengthAttribute != null) {
                length = Integer.parseInt(lengthAttribute.getValue());
            } else {
                length = null;
            }

            valHolder = new ValueHolder(0);
            attributeType = valHolder;
            ((ValueHolder) attributeType).type = actualType;
        } else if (localType != actualType) {
            valHolder = new ValueHolder(1);
            attributeType = valHolder;
            ((ValueHolder) attributeType).type = actualType;
        } else {
            attributeType = null;
        }

        // When a declared class is set in target and the resolved type does not fit its component
        // type, the holder is wrapped in a SessionPublisher together with that declared class.
        if (attributeType != null) {
            Class declaredType = (Class) target;
            if (declaredType != null) {
                Class value_type = attributeType.getType();
                Class resolved_type = declaredType;

                if (resolved_type.isArray()) {
                    resolved_type = resolved_type.getComponentType();
                }

                if (!resolved_type.isAssignableFrom(value_type)) {
                    attributeType = new SessionPublisher(11, attributeType, declaredType);
                }
            }
        }

        // The final type must be assignable to the property type, taken from target or the
        // annotated element and reduced to its component type for arrays; otherwise
        // ConversionException reports the node's position.
        if (attributeType != null) {
            location = node.getPosition();
            Class value_type = attributeType.getType();
            Class propertyType = (Class) target;

            if (propertyType == null) {
                propertyType = ((TypedAnnotatedElement) extra).getType();
            }
            if (propertyType.isArray()) {
                propertyType = propertyType.getComponentType();
            }

            if (!propertyType.isAssignableFrom(value_type)) {
                throw new ConversionException(
                        "Incompatible %s for %s at %s",
                        new Object[]{value_type, annotatedElement, location});
            }
        }

        return attributeType;
    }

    /**
     * Opens a session in the given strictness mode for the whole read and closes it in finally, so
     * it is released even when reading throws.
     */
    public Object readFromReader(Class clazz, Reader reader, boolean strict)
            throws PersistenceException, ClassNotFoundException, IllegalAccessException, InstantiationException,
                NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, SAXException,
                XmlPullParserException {
        EventReader eventReader = ProviderFactory.instance.readerFor(reader);
        LogFileManager input = new LogFileManager(eventReader);
        // The root element is read only while the input stack is empty, and a missing root ends
        // with PersistenceException.
        boolean empty = ((InputStack) input.inputStack).isEmpty();
        InputElement root = null;
        if (empty) {
            root = input.readElement(null);
            if (root == null) {
                throw new PersistenceException("Document has no root element");
            }
        }
        ViewHelper sessions = (ViewHelper) holder;
        Session session = sessions.open(strict);
        try {
            return readNode(clazz, root, session);
        }
        finally {
            sessions.close();
        }
    }

    /**
     * Each call builds a fresh kind-14 holder bound to this session and the Support in target,
     * then lets a Composite for the class read the root element. A null class is rejected with
     * ConversionException, and a null result is returned as null.
     */
    public Object readNode(Class clazz, InputElement nom, Session session) throws PersistenceException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException {
        Support support;
        CollectionHolder nested = new CollectionHolder((ViewHelper) this.source,
                support = (Support) this.target, session);

        ClassType classType = new ClassType(2, clazz);
        if (clazz == null) {
            throw new ConversionException("Can not instantiate null class", new Object[0]);
        }
        Composite csvLogger = new Composite(nested, classType);
        Object object_to_be_deserialized = csvLogger.read(nom);
        if (object_to_be_deserialized != null) {
            Class resultClass = object_to_be_deserialized.getClass();
            if (support.describe(resultClass).getName() == null) {
                if (resultClass.isArray()) {
                    resultClass = resultClass.getComponentType();
                }
                String simpleName = resultClass.getSimpleName();
                if (!resultClass.isPrimitive()) {
                    Names.toElementName(simpleName);
                }
            }
        } else {
            object_to_be_deserialized = null;
        }

        return object_to_be_deserialized;
    }

    /**
     * Returns null for a node without a value. Otherwise the text, after any variable
     * substitution, is read by the transform for the requested type, found through the kind-13
     * holder's Support.
     */
    public Object readTransformed(InputNode node, Class type) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException, ConversionException {

        String str1 = node.getValue();

        if (str1 == null) {
            return null;
        }

        VariableResolver resolver = (VariableResolver) ((CollectionHolder) source).holder;

        // Values containing '$' go through variable substitution first
        if (str1.indexOf('$') >= 0) {
            // Text without '$' skips substitution entirely, so abc is passed on unchanged. The
            // finally block resets all three buffers and the index even when resolve throws,
            // because one resolver serves every value read through the same kind-14 holder.
            try {
                ((TextBuffer) resolver.input).append(str1);
                resolver.resolve();
                str1 = ((TextBuffer) resolver.output).toString();
            } finally {
                ((TextBuffer) resolver.variable).count = 0;
                ((TextBuffer) resolver.output).count = 0;
                ((TextBuffer) resolver.input).count = 0;
                resolver.index = 0;
            }
        }

        Support support = (Support) ((CollectionHolder) holder).source;

        Transform transform_for_deserialization = support.transformer.lookup(type);
        if (transform_for_deserialization == null) {
            throw new ConversionException("Transform of %s not supported", new Object[]{type}, 10);
        }

        return transform_for_deserialization.read(str1);

    }


    /**
     * The prolog and a newline are written only while the output stack is empty, before the root
     * element. The session opens with true and is closed in finally even when writing throws.
     */
    public void writeTo(Object value, OutputStreamWriter writer)
            throws PersistenceException, IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
                InvocationTargetException {
        XmlProviders provider = ProviderFactory.instance;
        LogFileManager output = new LogFileManager(writer, (Format)(this.extra));
        XmlAttribute root = new XmlAttribute(1);
        root.attributes = new NodeMap(root, 1);
        root.mode = Mode.INHERIT;
        root.writer = output;
        if (((OutputStack)(output.outputStack)).isEmpty()) {
            Formatter formatter = (Formatter)(output.formatter);
            String prolog = formatter.prolog;
            if (prolog != null) {
                formatter.append(prolog);
                formatter.append("\n");
            }
        }
        ViewHelper sessions = (ViewHelper)holder;
        Session session = sessions.open(true);
        try {
            writeNode(value, root, session);
        }
        finally {
            sessions.close();
        }
    }

    /**
     * Names the element from the Support's description of the class. When that has no name, the
     * simple name of the class, or of its component type for arrays, is used and converted by
     * Names.toElementName unless primitive; a String[] value uses the converted form of String.
     */
    public void writeNode(Object obj1, XmlAttribute xm, Session session) throws PersistenceException, IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Support support;
        CollectionHolder nested = new CollectionHolder((ViewHelper) this.source, support = (Support) this.target, session);

        Class targetJsonType = obj1.getClass();
        Class targetType = obj1.getClass();

        String v_getSimpleName = support.describe(targetType).getName();
        if (v_getSimpleName == null) {
            if (targetType.isArray()) {
                targetType = targetType.getComponentType();
            }
            v_getSimpleName = targetType.getSimpleName();
            if (!targetType.isPrimitive()) {
                v_getSimpleName = Names.toElementName(v_getSimpleName);
            }
        }

        LogFileManager destFile = ((LogFileManager) xm.writer);
        XmlElement localXmlElement = destFile.writeElement(xm, v_getSimpleName);

        Class clazz = obj1.getClass();
        // A decorator from the class description, when present, is applied to the new element
        // before its attributes are set.
        X_2 logicalName_nullable = ((Support) nested.target).describe(clazz).getDecorator();
        if (logicalName_nullable != null) {
            logicalName_nullable.b(localXmlElement, null);
        }

        NodeMap attributes = localXmlElement.attributes;
        if (attributes == null) {
            throw new PersistenceException("No attributes for %s", localXmlElement);
        }

        Class actualType = obj1.getClass();
        Class componentType;
        // Arrays record their length as an attribute, matching the length attribute that
        // resolveAttributeType removes on reading.
        if (actualType.isArray()) {
            attributes.setAttribute("length", String.valueOf(Array.getLength(obj1)));
            componentType = targetJsonType.getComponentType();
        } else {
            componentType = actualType;
        }

        if (actualType != targetJsonType) {
            attributes.setAttribute("class", componentType.getName());
        }


        ClassType classType = new ClassType(2, clazz);
        Composite csvLogger = new Composite(nested, classType);

        // The Composite writes the body through the kind-14 holder, and only then is the element
        // closed.
        csvLogger.write(localXmlElement, obj1);
        localXmlElement.closeElement();
    }

    /**
     * Uses the same menu caching as onPrepareActionMode; the create call also registers the mode's
     * wrapper when it is first seen.
     */
    @Override
    public boolean onCreateActionMode(ActionModeBase mode, MenuBuilder menu) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);

        LookupMap menus = (LookupMap)this.extra;
        Menu reverse = (Menu)menus.getOrDefault(menu, null);
        if (reverse == null) {
            reverse = new MenuWrapper((Context)this.source, menu);
            menus.put(menu, reverse);
        }

        return ((ActionMode.Callback) this.holder).onCreateActionMode(actionModeWrapper, reverse);
    }

    /**
     * The wrapper is looked up, or created if the mode was never seen, before the callback is
     * told.
     */
    @Override
    public void onDestroyActionMode(ActionModeBase mode) {
        ActionModeWrapper actionModeWrapper = this.getActionModeWrapper(mode);
        ((ActionMode.Callback) this.holder).onDestroyActionMode(actionModeWrapper);
    }



    /**
     * Compares free space in gigabytes with a threshold kept as a string preference, which
     * defaults to 1, also when no preferences are held. With 0.5 GB free and the default the
     * result is true; any exception, such as a non-integer threshold, yields false.
     */
    public boolean isLowStorage() {
        boolean isLowStorage = false;
        try {
            double freeGb = StorageUtils.freeSpaceGb((Context) (holder));
            SharedPreferences preferences =
                    (SharedPreferences) extra;
            String lowStorageThreshold = "prefLowStorageThreshold";
            String lowStorageString = "1";
            if (freeGb < Integer.parseInt(preferences != null
                    ? preferences.getString(lowStorageThreshold, lowStorageString)
                    : lowStorageString))
                isLowStorage = true;
        } catch (Exception exception) {
        }
        return isLowStorage;
    }


    /**
     * Work is split in two: candidates move from waiting to running under the lock, and executor
     * submission happens afterwards without holding it.
     */
    public void promoteAndExecute() {
        byte bArr[] = Util.EMPTY_BYTE_ARRAY;
        ArrayList executableCalls = new ArrayList();
        synchronized(this) {
            // The scan stops once 64 calls are running and skips calls whose host already has 5;
            // skipped calls keep their place in the waiting deque. With 64 running, nothing is
            // promoted.
            for (Iterator iterator = ((ArrayDeque)source).iterator(); iterator.hasNext(); ) {
                AsyncCall f = (AsyncCall)iterator.next();
                if (((ArrayDeque)target).size() >= 64) break;
                if (f.callsPerHost.get() >= 5) continue;
                iterator.remove();
                f.callsPerHost.incrementAndGet();
                executableCalls.add(f);
                ((ArrayDeque)target).add(f);
            }
            int target_size = ((ArrayDeque)target).size();
            int extra_size = ((ArrayDeque)extra).size();
        }

        int i2 = executableCalls.size();

        for (int i1 = 0; i1 < i2; i1++) {
            AsyncCall asyncCall = (AsyncCall)executableCalls.get(i1);
            ThreadPoolExecutor executor;
            synchronized(this) {

                // The executor is created once, on demand, with no core threads, no thread limit,
                // a 60-second idle timeout and a SynchronousQueue, so each submitted call is
                // handed straight to an idle or new thread.
                if ((ThreadPoolExecutor)holder == null) {
                    TimeUnit unit = TimeUnit.SECONDS;
                    SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();
                    String name = Util.clientName + " Dispatcher";
                    NamedThreadFactory threadFactory = new NamedThreadFactory(name, false);

                    holder = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, synchronousQueue,
                                    threadFactory);
                }
                executor = (ThreadPoolExecutor)holder;
            }

            RealCall call = asyncCall.call;
            CollectionHolder dispatcher = call.client.dispatcher;

            byte bArr2[] = Util.EMPTY_BYTE_ARRAY;

            // After a successful submission the call keeps its running slot, and finished is not
            // called here. A rejected call is failed with an InterruptedIOException carrying the
            // cause, its callback is told, and finished frees its slot; any other throwable also
            // frees the slot before it is rethrown.
            try {
                try {
                    executor.execute(asyncCall);
                    continue;
                } catch (RejectedExecutionException rejected) {
                    InterruptedIOException interrupted = new InterruptedIOException("executor rejected");
                    interrupted.initCause(rejected);
                    call.fail(interrupted);
                    asyncCall.responseCallback.onFailure(call, interrupted);
                }
            } catch (Throwable t) {
                call.client.dispatcher.finished(asyncCall);
                throw t;
            }
            call.client.dispatcher.finished(asyncCall);
        }
    }

    /**
     * Asks the matcher in source first, so its transforms win over the built-in ones. Arrays then
     * go to the delegate in extra, primitives to the factory in holder, and all other classes to
     * the filter in target.
     */
    @Override
    public Transform match(Class clazz) throws NoSuchMethodException {
        Transform tmpTransform =
                ((Matcher) source).match(clazz);
        if (tmpTransform != null) return tmpTransform;
        if (clazz.isArray()) {
            MultiRoleDelegate primitiveArrayParser =
                    (MultiRoleDelegate) extra;
            return (Transform) primitiveArrayParser.forType(clazz);
        }

        return clazz.isPrimitive() ? (Transform) ((CompatFactory) holder).forType(clazz) : ((InputFilter)target).match(clazz);
    }



    /**
     * A missing path is ignored. listFiles returns null for a plain file, so a file is deleted
     * directly. Directories are emptied depth first, and each nested call deletes its own
     * directory after its children.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }


    /**
     * Prefers the runtime class of the value over the declared type, so a property declared Object
     * holding "x" gives String; a null value falls back to the property's declared type.
     */
    public static Class resolveType(TypedAnnotatedElement source_property, Object value_to_be_assigned) {
        Class source_value_type;
        if (value_to_be_assigned != null) {
            source_value_type = value_to_be_assigned.getClass();
        } else {
            source_value_type = source_property.getType();
        }
        return source_value_type;
    }
}

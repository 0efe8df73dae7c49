/*
 * Multimap that stores, for each key, a collection built by a pluggable factory, so that put adds
 * values rather than replacing them. The default factory creates HashSets, which drops duplicate
 * values under one key. Single-value methods such as get and remove(key) act on the first element
 * in the collection's own iteration order. Reading through values(key) creates and stores an empty
 * collection for a missing key, which changes what containsKey, keySet and isEmpty report
 * afterwards.
 */
package biz.cyridor.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MultiValueHashMap<K, V> {

	/**
	 * Used by every path that creates a collection: getOrCreate, values() and values(key).
	 */
	protected ICollectionFactory<V>	collectionFactory;
	protected HashMap<K, Collection<V>>	map;

	/**
	 * Passes the size hint on as initial capacity; the LINKEDLIST and TREESET factories ignore it.
	 */
	public static final ICollectionFactory	ARRAYLIST_FACTORY			=
																			new ICollectionFactory() {

																				@Override
																				public Collection createCollection(
																						int size) {
																					return new ArrayList(
																							size);
																				}

																				@Override
																				public Collection createCollection() {
																					return new ArrayList();
																				}
																			};
	public static final ICollectionFactory	LINKEDLIST_FACTORY		=
																			new ICollectionFactory() {

																				@Override
																				public Collection createCollection(
																						int size) {
																					return new LinkedList();
																				}

																				@Override
																				public Collection createCollection() {
																					return new LinkedList();
																				}
																			};
	public static final ICollectionFactory	SET_FACTORY				=
																			new ICollectionFactory() {

																				@Override
																				public Collection createCollection(
																						int size) {
																					return new HashSet(
																							size);
																				}

																				@Override
																				public Collection createCollection() {
																					return new HashSet();
																				}
																			};

	/**
	 * TreeSet orders values naturally, so values must be mutually Comparable or adding them throws
	 * ClassCastException.
	 */
	public static final ICollectionFactory	TREESET_FACTORY			=
																			new ICollectionFactory() {

																				@Override
																				public Collection createCollection(
																						int size) {
																					return new TreeSet();
																				}

																				@Override
																				public Collection createCollection() {
																					return new TreeSet();
																				}
																			};

	public MultiValueHashMap() {
		this.map = new HashMap();
		this.collectionFactory = SET_FACTORY;
	}

	/**
	 * Gives each key its own new collection holding the same element references, so later adds or
	 * removes do not affect the source; null collections stay null.
	 */
	public MultiValueHashMap(MultiValueHashMap<K, V> orig) {
		this.map = new HashMap();
		this.collectionFactory = orig.collectionFactory;
		Set<K> keySet = orig.keySet();
		for (K k : keySet) {
			Collection<V> origValues = orig.values(k);
			Collection<V> values = null;
			if (origValues != null) {
				values = collectionFactory.createCollection();
				values.addAll(origValues);
			}
			map.put(k, values);
		}
	}

	/**
	 * Expects every value in origMap to be a MultiValueHashMap or null, since anything else fails
	 * the cast.
	 */
	public static Map clone(Map origMap) {
		Map map = new HashMap();
		Set keySet = origMap.keySet();
		for (Object origKey : keySet) {
			MultiValueHashMap origValue =
					(MultiValueHashMap) origMap.get(origKey);
			MultiValueHashMap value = null;
			if (origValue != null) {
				value = new MultiValueHashMap(origValue);
			}
			map.put(origKey, value);
		}
		return map;
	}

	public MultiValueHashMap(ICollectionFactory<V> collectionFactory){
this.map=new HashMap();
this.collectionFactory=collectionFactory;
}public  MultiValueHashMap(  int initialCapacity, float loadFactor) {
this.map=new HashMap(initialCapacity,loadFactor);
this.collectionFactory=SET_FACTORY;
}public  MultiValueHashMap(  int initialCapacity) {
this.map=new HashMap(initialCapacity);
this.collectionFactory=SET_FACTORY;
}public  MultiValueHashMap(  Map<? extends K,? extends Collection<V>> m){
// HashMap's copy constructor copies the entries but shares the collection objects with m.
this.map=new HashMap(m);
this.collectionFactory=SET_FACTORY;
}public  boolean containsValue(  Object value){
// A linear scan over every key's collection.
for (Collection<V> collection : this.map.values()) {
if (collection != null && collection.contains(value)) {
  return true;
}
}
return false;
}public boolean containsValue(Object key,Object value){
Collection<V> collection=this.map.get(key);
return collection == null ? false : collection.contains(value);
}protected Collection<V> getOrCreate(K key){
Collection<V> collection=this.map.get(key);
if (collection == null) {
collection=this.collectionFactory.createCollection();
this.map.put(key,collection);
}
return collection;
}public V put(K key,V value){
// Always returns null, unlike Map.put, which returns the previous value.
Collection<V> collection=getOrCreate(key);
collection.add(value);
return null;
}public int size(){
// Counts values, not keys: keys "a"->{1,2} and "b"->{3} give 3. totalSize computes the same sum.
Collection<Collection<V>> values=this.map.values();
int size=0;
for (Collection<V> collection : values) {
if (collection != null) size+=collection.size();
}
return size;
}public int totalSize(){
int size=0;
Collection<Collection<V>> values=this.map.values();
for (Collection<V> collection : values) {
if (collection != null) size+=collection.size();
}
return size;
}public int size(K key){
Collection<V> collection=this.map.get(key);
return collection == null ? 0 : collection.size();
}public boolean isEmpty(){
// Looks only at keys, so a map whose only key has an empty collection is not empty.
return this.map.isEmpty();
}public boolean containsKey(Object key){
return this.map.containsKey(key);
}public V get(Object key){
return getFirst(this.map.get(key));
}protected V getFirst(Collection<V> collection){
// With the default HashSet, which element counts as first is unspecified.
if ((collection == null) || collection.isEmpty()) return null;
return collection.iterator().next();
}public Iterator<V> iterator(K key){
Collection<V> collection=this.map.get(key);
return collection == null ? null : collection.iterator();
}public V remove(Object key){
// Removes one element and leaves the key mapped even when its collection becomes empty.
Collection<V> collection=this.map.get(key);
if ((collection == null) || (collection.isEmpty())) return null;

Iterator<V> iterator=collection.iterator();
V next=iterator.next();
iterator.remove();return next;
}public Collection<V> removeAll(Object key){
// Drops the key and returns its whole collection, or null if the key was absent.
return this.map.remove(key);
}public V remove(Object key,Object value){
Collection<V> collection=this.map.get(key);
if (collection == null) {
return null;
}
if (collection.remove(value)) return (V)value;
return null;
}public void putAll(Map<? extends K,? extends V> m){
Set<? extends K> keySet=m.keySet();
// Each source entry becomes one value added under its key, never a replacement.
for (K k : keySet) this.put(k,(V)m.get(k));
}public void putAll(K key,Collection<V> values){
Collection<V> collection=getOrCreate(key);
collection.addAll(values);
}public void clear(){
this.map.clear();
}public Set<K> keySet(){
return this.map.keySet();
}public Collection<V> values(){
// Merged into one fresh collection; with set factories, equal values under different keys collapse
// to one.
Collection<V> collection=this.collectionFactory.createCollection();
Collection<Collection<V>> allCollections=this.map.values();
for (Collection<V> valueCollection : allCollections) if (valueCollection != null) collection.addAll(valueCollection);
return collection;
}public Collection<V> values(K key){
Collection<V> collection=this.map.get(key);
if (collection == null) {
collection=this.collectionFactory.createCollection();
this.map.put(key,collection);
}
return collection;
}public Set<Map.Entry<K,V>> entrySet(){
// Always throws, so callers must iterate through keySet and values(key) instead.
throw new RuntimeException("Not implemented");
}public static abstract interface ICollectionFactory<V>
{
/**
 * A createCollection implementation may treat size as a capacity hint or ignore it.
 */
public abstract Collection<V> createCollection();public abstract Collection<V> createCollection(  int size);
}
}

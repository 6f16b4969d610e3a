/*
 * Checks that a list of component specs forms no dependency cycle, and throws otherwise. Nodes are
 * indexed by provided type and multiplicity, then linked in both directions to the providers of
 * their direct-injection dependencies. Nodes are then peeled off while nothing depends on them. If
 * fewer nodes are peeled than there are components, a DependencyCycleException names the nodes
 * that were left.
 */
package app.device;

import component.ComponentNode;
import component.ComponentSpec;
import component.DependencyCycleException;
import component.DependencySpec;
import component.ProvidedKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyValidator {
    public static void validateAcyclic(ArrayList<ComponentSpec> components) {
        // Maps each ProvidedKey to the set of nodes that provide it; a key marked single may hold
        // only one node.
        HashMap dependentsByKey = new HashMap(components.size());
        for (ComponentSpec component : components) {
            ComponentNode node = new ComponentNode(component);
            for (Class cls : component.providedTypes) {
                // Any kind other than 0 lets several components share a key; a second provider for
                // a single key throws below.
                boolean multiple = !(component.kind == 0);
                ProvidedKey key = new ProvidedKey(cls, multiple);
                Set set = (Set) dependentsByKey.get(key);
                if (set == null) {
                    set = new HashSet();
                    dependentsByKey.put(key, set);
                }
                if (!set.isEmpty() && !multiple) {
                    throw new IllegalArgumentException("Multiple components provide " + cls + '.');
                }
                set.add(node);
            }
        }
        Collection<Set> dependentSets = dependentsByKey.values();
        for (Set<ComponentNode> setOfEdges : dependentSets) {
            for (ComponentNode edge : setOfEdges) {
                for (DependencySpec dependency : edge.component.dependencies) {
                    // Only dependencies with injection 0 create edges; cardinality 2 looks up the
                    // multiple-provider key and anything else the single one, and an unprovided
                    // target adds no edge.
                    if (dependency.injection == 0) {
                        ProvidedKey key2 = new ProvidedKey(dependency.target, dependency.cardinality == 2);
                        Set set1 = (Set) dependentsByKey.get(key2);
                        if (set1 != null) {
                            for (ComponentNode forward : (Set<ComponentNode>) set1) {
                                edge.dependencies.add(forward);
                                forward.dependents.add(edge);
                            }
                        }
                    }
                }
            }
        }
        Set components2 = new HashSet();
        for (Set set2 : dependentSets) {
            components2.addAll(set2);
        }
        Set next = new HashSet();
        for (Object e : components2) {
            if (((ComponentNode) e).dependents.isEmpty()) {
                next.add(e);
            }
        }
        // repeatedly take nodes nothing depends on; any node left over sits on a cycle
        int visitedCount = 0;
        while (!next.isEmpty()) {
            Iterator it = next.iterator();
            ComponentNode current = (ComponentNode) it.next();
            // Which node HashSet iteration yields first is unspecified, but the final count does
            // not depend on that order.
            next.remove(current);
            visitedCount++;
            for (Object adjacent : current.dependencies) {
                ((ComponentNode) adjacent).dependents.remove(current);
                if (((ComponentNode) adjacent).dependents.isEmpty()) {
                    next.add(adjacent);
                }
            }
        }
        // For example, if A depends on B and B depends on A, neither starts with empty dependents,
        // so the count stays 0 against 2 components.
        if (visitedCount != components.size()) {
            ArrayList cycle = new ArrayList();
            for (Object e2 : components2) {
                ComponentNode node2 = (ComponentNode) e2;
                // Visited nodes all have empty dependents, so only unvisited nodes that still
                // depend on something are reported.
                if (!node2.dependents.isEmpty() && !node2.dependencies.isEmpty()) {
                    cycle.add(node2.component);
                }
            }
            throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
        }
    }
}

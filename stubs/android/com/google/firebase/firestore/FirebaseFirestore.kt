// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no package registry
// serves, reduced to the calls RestringHelper makes: collection(..).document(..).get() giving a
// Task whose result has .data. Documents live in memory; a document nobody set answers with null
// data, like a missing Firestore document. Tests can seed documents with set().
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {

    private val documents = mutableMapOf<String, Map<String, Any>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun read(path: String): Map<String, Any>? = synchronized(documents) { documents[path] }

    internal fun write(path: String, data: Map<String, Any>) = synchronized(documents) { documents[path] = data }

    companion object {
        private val default by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = default
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    fun document(documentPath: String) = DocumentReference(db, "$path/$documentPath")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(db.read(path)))

    fun set(data: Map<String, Any>): Task<Void?> {
        db.write(path, data)
        return Tasks.forResult(null)
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any>?)

% Orders POIs into one walk of slots (ASP-Core-2).
% Input facts:
%   poi(Id, Category, Rating).            the POIs that may be visited
%   distance(From, To, Metres, Minutes).  travel between two of them, in the itinerary's mode
%   budget(B). start(S).                  the walk runs from minute S and ends by minute B
%   visit_time(V).                        minutes that one visit takes
%   forced(Id).                           a POI that must be in the walk
% Output: first(Id), the first visit, and next(From, To, Minutes) for each move.

{ in(P) : poi(P, C, R) }.
:- forced(P), not in(P).

1 <= { first(P) : in(P) } <= 1 :- in(Q).
{ next(A, B, T) : in(B), distance(A, B, D, T) } <= 1 :- in(A).

has_prev(B) :- next(A, B, T).
:- next(A1, B, T1), next(A2, B, T2), A1 != A2.
:- first(P), has_prev(P).
:- in(P), not first(P), not has_prev(P).

% a single chain from the first visit, no loops
reach(P) :- first(P).
reach(B) :- reach(A), next(A, B, T).
:- in(P), not reach(P).

:- budget(E), start(S), #sum { V, P : in(P), visit_time(V) ; T, A, B : next(A, B, T) } > E - S.

% as many visits as fit, then the least travel time
:~ poi(P, C, R), not in(P). [1@2, P]
:~ next(A, B, T). [T@1, A, B]
